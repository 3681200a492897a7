/*
 * Handles buying the "ad_free" in-app product through IabHelper and mirrors its state into the
 * preferences from Helper.getPr(). The constructor starts setup, and on success an inventory query
 * records under prName whether a purchase with the expected payload exists; isBought() reads that
 * value. buy() starts the purchase flow. A successful, payload-checked purchase writes a separate
 * "thanks" flag, which also stops later buy() calls, and then notifies the listener.
 */
package ru.mirilia.findwords;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import ru.mirilia.findwords.tools.Helper;
import ru.mirilia.findwords.trivialdrive.IabHelper;
import ru.mirilia.findwords.trivialdrive.IabResult;
import ru.mirilia.findwords.trivialdrive.Inventory;
import ru.mirilia.findwords.trivialdrive.Purchase;

public class Billing {
	interface OnBillingResults {
		void onBullingResults();
	}

	Context context;
	static int THANKS_REQUEST = 10001;
	String TAG = "Billing";
	OnBillingResults listener;
	public IabHelper mHelper;
	static String prName = "Thanks";
	String playLoad = "You welcome!";
	/**
	 * Becomes false only when startSetup throws; a setup that finishes with a failed result leaves
	 * it true.
	 */
	boolean GPAvailable = true;

	public Billing(Context context, OnBillingResults res) {
		this.context = context;
		listener = res;
		billingInit();
	}

	public void buy(Context context) {
		if (Helper.getPr().getBoolean("thanks", false))
			return;
		if (!GPAvailable) {
			Toast.makeText(context, R.string.GPnotAvailable, Toast.LENGTH_LONG).show();
			return;
		}
		// The context must be an Activity, and THANKS_REQUEST is the request code handed to the
		// purchase flow.
		mHelper.launchPurchaseFlow((Activity) context, "ad_free", THANKS_REQUEST, mPurchaseFinishedListener, playLoad);
	}

	void billingInit() {
		String base64EncodedPublicKey = "M" + context.getString(R.string.GPKey);
		mHelper = new IabHelper(context, base64EncodedPublicKey);
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						return;
					}
					mHelper.queryInventoryAsync(false, mGotInventoryListener);
				}
			});
		} catch (Exception e) {
			GPAvailable = false;
			Log.w(TAG, "Seems GPlay services is not available! Exit");
			return;
		}

	}

	public void setListener(OnBillingResults listener) {
		this.listener = listener;
	}

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return payload.equals(playLoad);
	}

	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				Log.d(TAG, "Failed to query inventory: " + result);
				return;
			}

			Purchase adFreePurchase = inventory.getPurchase("ad_free");
			// Preference keys are case-sensitive, so this "Thanks" value and the "thanks" flag
			// written after a purchase are stored apart. commit() writes synchronously.
			boolean adFree = (adFreePurchase != null && verifyDeveloperPayload(adFreePurchase));
			SharedPreferences.Editor e = Helper.getPr().edit();
			e.putBoolean(prName, adFree);
			e.commit();
		}
	};
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
			= new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Any failure, a missing purchase or a payload other than playLoad ends quietly, with
			// no toast and no listener call.
			if (result.isFailure() || purchase == null || !verifyDeveloperPayload(purchase)) {
				return;
			} else {
				Toast.makeText(context.getApplicationContext(), context.getString(R.string.thanks_successed), Toast.LENGTH_SHORT).show();
				SharedPreferences.Editor e = Helper.getPr().edit();
				e.putBoolean("thanks", true);
				e.commit();
				if (listener != null)
					listener.onBullingResults();
			}
		}
	};

	public static boolean isBought() {
		return Helper.getPr().getBoolean(prName, false);
	}

}
