/*
 * Checks the published app version and asks the user to update when it is higher than the
 * installed one. loadVersionInfo, run from doInBackground, parses a JSON reply and stores
 * android_app_version and playstore_url on the activity's pendingUserName and pendingLoginMessage.
 * onPostExecute and PlayStoreOpenListener read them from there instead of from the task result.
 */
package com.valletro.enterprise;

import android.content.pm.PackageManager;

import com.valletro.android.AppUtil;
import com.valletro.android.AsyncTask;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.UpgradeAlertTask;
import com.valletro.getn.R;

import org.json.JSONObject;

final class VersionCheckTask extends AsyncTask {

    /**
     * No constructor sets this, so it must be assigned before the task runs.
     */
    EnterpriseLoginActivity activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadVersionInfo();
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        /* Check version */
        String appVersion = null;
        try {
            // A NameNotFoundException leaves appVersion null, which skips the prompt.
            appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // pendingUserName is still null when the fetch or the parse failed before it was set.
        if ((appVersion != null)
        		&& (activity.pendingUserName != null) ) {
        	try{
        		// Versions are compared part by part, so "1.10" counts as higher than "1.9".
        		if(UpgradeAlertTask.compareVersions(activity.pendingUserName, appVersion) > 0){
        			// The dialog is kept in activity.alertDialog, and its OK button opens the
        			// store address through PlayStoreOpenListener.
        			activity.alertDialog = AppUtil.buildAlertDialog(activity, activity.getString(R.string.error),
                            activity.getString(R.string.enterprise_check_update), activity.getString(R.string.ok),
                            new PlayStoreOpenListener(this));

        			// The activity itself is the dismiss listener, so closing the prompt reaches
        			// its onDismiss.
        			activity.alertDialog.setOnDismissListener(activity);
        			activity.alertDialog.show();
        		}
        	}catch(Exception e){
        	}
            
        }
        // Runs whether or not the update prompt was shown, and when a version is missing.
        activity.dismissProgress();
    }

    private Integer loadVersionInfo() {
        MWinner winner = (MWinner) activity.getApplication();
        try {
        	// The reply bytes are decoded with the platform default charset.
        	String response = new String(AppUtil.fetchPageWithCookies(winner, ""));

            JSONObject json = new JSONObject(response);
            activity.pendingUserName = json.getString("android_app_version");
            activity.pendingLoginMessage = json.getString("playstore_url");
        } catch (Exception e) {
            return null;
        }
        // 0 marks success, but onPostExecute does not read the result.
        return 0;
    }
}
