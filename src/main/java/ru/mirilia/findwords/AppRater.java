/*
 * Decides once per process whether to ask the user to rate the app, using one integer preference
 * as both a launch counter and the final answer. check() counts its calls up to FREE_EXECS. After
 * that, when the device is online, it shows a three-button dialog. A negative stored value means
 * the question is settled and nothing more happens.
 */
package ru.mirilia.findwords;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import ru.mirilia.findwords.tools.Helper;

public class AppRater {
	/**
	 * Value under this key: 0 to FREE_EXECS counts checks, -1 means the user chose to rate, -2
	 * means they declined.
	 */
	private static String PR_KEY = "appRater";
	private final static int FREE_EXECS = 7;
	/**
	 * Static, so only the first check() in the process does anything, whichever AppRater instance
	 * calls it.
	 */
	private static boolean checked;
	/**
	 * Set in check() and read later by the rate button, so showRateDialog relies on check() having
	 * run first.
	 */
	private static String packageName;
	private String TAG=getClass().getName();
	public void check(Context context) {
		if (checked)
			return;
		checked = true;
		packageName = context.getApplicationInfo().packageName;
		SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(context);
		if(pr.getInt(PR_KEY,0)<0)
			return;
		// Stored values 0 to 6 are incremented. From the eighth call on (stored 7) the dialog is
		// shown instead, once per process start, because nothing here moves the value past 7.
		if (pr.getInt(PR_KEY, 0) < FREE_EXECS)
			incExecs(pr);
		else {
			if(!Helper.isOnline())
				return;
			showRateDialog(context, pr.edit());
		}
	}

	private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		if (!Helper.isGPServicesInstalled())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		AlertDialog alert;

		builder.setMessage(mContext.getString(R.string.rateUs)).setTitle(mContext.getString(R.string.rateApp)).setIcon(mContext.getApplicationInfo().icon).setCancelable(false)
				.setNegativeButton(mContext.getString(R.string.Rate), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putInt(PR_KEY, -1);
						editor.apply();
						try {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mContext, mContext.getText(R.string.GPnotAvailable), Toast.LENGTH_LONG).show();
						}
						dialog.dismiss();
					}
				})
				.setNeutralButton(mContext.getString(R.string.Later), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(mContext.getString(R.string.noThanks), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (editor != null) {
							editor.putInt(PR_KEY, -2);
							editor.apply();
						}
						dialog.dismiss();
					}
				});
		alert = builder.create();
		alert.show();
	}



	private static void incExecs(SharedPreferences pr) {
		SharedPreferences.Editor editor = pr.edit();
		int execs = pr.getInt(PR_KEY, 0);
		editor.putInt(PR_KEY, execs + 1);
		editor.apply();
	}


}
