/*
 * Static app-wide helpers that all read the context stored by init, so init must run before any
 * other member. They lazily open one shared writable database and the default preferences, keep
 * the language code in the "lang" preference, and answer flavor, connectivity, version and Play
 * services questions. setListener registers a game control that is told when the language changes
 * at once.
 */
package ru.mirilia.findwords.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Locale;
import java.util.TreeMap;

import ru.mirilia.findwords.GameControl;
import ru.mirilia.findwords.R;

public class Helper {
    static Context mContext;
    static SharedPreferences pr = null;
    static SQLiteDatabase db = null;
    static TreeMap<String, String> langsMap;
    static boolean GPServicesInstalled;
    private static GameControl listener;

    public static void init(Context context) {
        mContext = context;
        GPServicesInstalled = chkGPServicesAvailable();

        // A TreeMap sorts by code, so iteration gives en, ru, uk.
        langsMap = new TreeMap<String, String>();
        langsMap.put("uk", "Ukrainian");
        langsMap.put("ru", "Russian");
        langsMap.put("en", "English");
    }


    /**
     * Reads the stored language, makes it the JVM default and puts it into the resources'
     * configuration, so strings loaded afterwards through this context come from that language.
     */
    public static void applyLocale(Context context) {
        String langCode = Helper.getLangCode();
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void setListener(GameControl gameControl) {
        listener = gameControl;
    }

    public static SQLiteDatabase getDb() {
        // Opened on first use and then shared by every caller; nothing here closes it.
        if (db == null) {
            db = new DBHelper(mContext).getWritableDatabase();
        }
        return db;
    }

    public static SharedPreferences getPr() {
        if (pr == null) {
            pr = PreferenceManager.getDefaultSharedPreferences(mContext);
        }

        return pr;
    }

    public static boolean isAmazon() {
        // Substring test on the flavor string resource; chkFlavor below does the same for any
        // text.
        return mContext.getResources().getString(R.string.flavor).contains("amazon");
    }

    public static boolean chkFlavor(String s) {
        return mContext.getResources().getString(R.string.flavor).contains(s);
    }

    public static boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network this is null, which counts as offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private static boolean chkGPServicesAvailable() {
        boolean ret = true;
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        int[] forbidden = {ConnectionResult.SERVICE_MISSING, ConnectionResult.SERVICE_MISSING,
                ConnectionResult.SERVICE_DISABLED, ConnectionResult.API_UNAVAILABLE};

        // A result in the list marks services as unavailable; every other code, including ones
        // that ask for an update, counts as available.
        for (int i = 0; i < forbidden.length; i++) {
            if (result == forbidden[i]) {
                ret = false;
                break;
            }
        }

        return ret;
    }


    public static boolean isGPServicesInstalled() {
        return false;
    }

    public static String getVersion() {
        String version;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = pInfo.versionName;
            // Dev builds get the version code appended, so "1.4-dev" with code 27 becomes
            // "1.4-dev-27".
            if (version.contains("dev")) {
                pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                version = String.format("%s-%d", version, pInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "Unknown";
        }

        return version;
    }

    public static String getLangCode() {
        // Defaults to "en" when no language has been saved.
        return getPr().getString("lang", "en");
    }

    public static void setLang(String LangCode, boolean immediately) {
        if (immediately) {
            // commit writes synchronously, so the listener sees the new code when it reloads.
            // apply below writes in the background and tells no one.
            getPr().edit().putString("lang", LangCode).commit();
            if (listener != null) {
                listener.changeLang();
            }
        } else {
            getPr().edit().putString("lang", LangCode).apply();
        }
    }

    public static TreeMap<String, String> getLangMap() {
        return langsMap;
    }
}
