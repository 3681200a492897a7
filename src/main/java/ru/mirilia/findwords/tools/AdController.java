/*
 * Shows an AdMob banner inside a given LinearLayout and acts as its own ad listener. show(true)
 * builds and loads a banner sized to the screen width, and the view joins the layout only once
 * onAdLoaded fires. show(false) detaches and destroys it, so a later show(true) builds a new one.
 * The lifecycle methods pass pause, resume and destroy on to the current banner when there is one.
 */
package ru.mirilia.findwords.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdController extends AdListener implements AdHelper.AdController {
    static String TAG = "AdController";
    Context activity;
    LinearLayout layout;
    AdView adView;
    String ADMOB_ID;

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.i(TAG, "onAdLoaded");
        // Later loads also call back here, and adding a view that already has a parent would throw
        // IllegalStateException, hence the check.
        if (adView.getParent() != layout) {
            layout.addView(adView);
        }
    }

    private void remove() {
        if (adView == null) return;
        if (adView.getParent() == layout) {
            layout.removeView(adView);
            adView.destroy();
            adView = null;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public AdController(Activity activity, LinearLayout layout, String ADMOB_ID) {
        this.activity = activity;
        this.layout = layout;
        this.ADMOB_ID = ADMOB_ID;
    }

    @Override
    public void show(boolean show) {
        if (show) {
            // An existing banner is left alone, so repeated show(true) calls don't start new
            // requests.
            if (adView == null) {
                adView = new AdView(activity);

                adView.setAdUnitId(ADMOB_ID);
                AdSize adSize = getAdaptiveSize();
                adView.setAdSize(adSize);
                adView.setAdListener(this);
                adView.loadAd(new AdRequest.Builder().build());
            }
        } else {
            remove();
        }
    }

    private AdSize getAdaptiveSize() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive size is given in dp, so pixels are divided by density: 1080 px at density
        // 2.75 gives 392 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
