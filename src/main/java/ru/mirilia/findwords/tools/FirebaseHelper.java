/*
 * Singleton front for Firebase Analytics that does nothing in builds whose version name contains
 * "dev". init must run before the reporting methods. Helper.init must run before any of them,
 * since the check reads the version through Helper.
 */
package ru.mirilia.findwords.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseHelper {
    private static final String TAG = "FabricHelper";
    private static final FirebaseHelper ourInstance = new FirebaseHelper();
    private FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseHelper getInstance() {
        return ourInstance;
    }

    /**
     * Must run before sendScreen or logEvent in enabled builds, since they use mFirebaseAnalytics
     * without a null check.
     */
    public void init(Context context) {
        if (!isEnabled()) return;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Returns null in dev builds or before init.
     */
    public FirebaseAnalytics getmFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    public void sendScreen(Activity context, String screenName) {
        if (!isEnabled()) return;
        mFirebaseAnalytics.setCurrentScreen(context, screenName, null);
    }

    public void logEvent(String name, Bundle values) {
        if (!isEnabled()) return;
        mFirebaseAnalytics.logEvent(name, values);
    }

    private boolean isEnabled() {
        // When the package lookup fails, Helper.getVersion yields "Unknown", which counts as
        // enabled.
        return !Helper.getVersion().contains("dev");
    }
}
