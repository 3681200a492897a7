package ru.mirilia.findwords;

import android.app.Application;
import android.content.SharedPreferences;

import ru.mirilia.findwords.tools.FirebaseHelper;
import ru.mirilia.findwords.tools.Helper;

/**
 * The Application: starts the app-wide static state before any screen runs.
 */
public class Analytics extends Application {
    /**
     * The same preferences as Helper.getPr().
     */
    public static SharedPreferences pr;

    @Override
    public void onCreate() {
        super.onCreate();
        Helper.init(this);
        pr = Helper.getPr();
        FirebaseHelper.getInstance().init(this);
    }

    public String getVersion() {
        return Helper.getVersion();
    }
}
