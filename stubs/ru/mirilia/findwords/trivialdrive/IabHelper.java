// Stand-in for the Play in-app billing helper that Billing wraps; no store is reached. It answers
// unpaid: setup succeeds, the inventory holds no purchase and a purchase flow is not completed,
// unless a test's own call to addPurchase has put a purchase in the store.
package ru.mirilia.findwords.trivialdrive;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** Purchases the store knows of, by item; empty unless a test adds one. */
    private static final Map<String, Purchase> purchases = new HashMap<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the store now holds this purchase. */
    public static void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** For tests only: the store forgets every purchase. */
    public static void clearPurchases() {
        purchases.clear();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."),
                new Inventory(new HashMap<>(purchases)));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        Purchase purchase = purchases.get(sku);
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not made."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
    }
}
