/*
 * Wraps one ad controller chosen at construction and passes lifecycle and visibility calls on to
 * it. The first constructor draws an index from weighted chances and builds an AdMob controller
 * with ids[0] when the draw gives 0. The second builds one only when the caller names admob.
 * checkState hides the ad once the purchase is bought or the flavor contains "ad_free".
 */
package ru.mirilia.findwords.tools;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import java.util.Random;

import ru.mirilia.findwords.Billing;

public class AdHelper {
    static String TAG = "AdHelper";
    AdController ad;

    public AdHelper(Activity activity, int[] chances, LinearLayout layout, String[] ids) {
        if (!Helper.isGPServicesInstalled()) {
            ad = new ru.mirilia.findwords.tools.AdController(activity, layout, ids[0]);
        } else {
            if (chance2Provider(chances) == 0) {
                ad = new ru.mirilia.findwords.tools.AdController(activity, layout, ids[0]);
                Log.i(TAG, "Chosen AdMob");
            }
        }
    }

    public AdHelper(Activity activity, Provider forcedProvider, LinearLayout layout, String id) {
        if (forcedProvider.equals(Provider.admob)) {
            ad = new ru.mirilia.findwords.tools.AdController(activity, layout, id);
        }
    }

    public void checkState() {
        // show(false) also destroys an existing banner, so after a purchase the ad goes away at
        // the next check.
        boolean showAd = !Billing.isBought() && !Helper.chkFlavor("ad_free");
        ad.show(showAd);
    }

    public void pause() {
        ad.onPause();
    }

    public void resume() {
        ad.onResume();
    }

    public void destroy() {
        ad.onDestroy();
    }

    public void show(boolean show) {
        ad.show(show);
    }

    public enum Provider {
        admob,
        tappx
    }

    interface AdController {
        void show(boolean show);

        void onPause();

        void onResume();

        void onDestroy();
    }

    /**
     * Chances must sum to more than zero, or nextInt throws IllegalArgumentException. With {2,2},
     * a draw of 0..1 gives index 0 and 2..3 gives index 1.
     */
    private int chance2Provider(int[] chances) {
        int max = 0;
        for (int chance : chances) {
            max += chance;
        }
        Random random = new Random();
        // Seeding from the clock gives each construction its own draw.
        random.setSeed(System.currentTimeMillis());
        int val = random.nextInt(max);
        for (int i = 0; i < chances.length; i++) {
            val -= chances[i];
            if (val < 0) {
                return i;
            }
        }
        return chances.length - 1;
    }
}
