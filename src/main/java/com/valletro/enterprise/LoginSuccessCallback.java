/*
 * Handles the main login reply. After closing the progress dialogs, it shows an error when
 * isComplete() is true. Otherwise it copies credentials and account data into the app's
 * ChartSettings and StockFlags. It then either sends the logon request at once or posts one of the
 * one-time-password prompt runnables, chosen by user name and firm id. Those runnables reach the
 * activity through this callback's activity field.
 */
package com.valletro.enterprise;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.ResultCallback;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.StockFlags;
import com.valletro.core.AccountDetails;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.ServerRequestTask;

/**
 * Callback for login server request.
 */
final class LoginSuccessCallback extends ResultCallback {
    /**
     * The login activity; the prompt runnables set its sessionToken and show its one-time-password
     * dialog through this field.
     */
    final EnterpriseLoginActivity activity;

    LoginSuccessCallback(EnterpriseLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final Object result) {
        // Assumes the result is a AccountDetails; any other type throws ClassCastException.
        final AccountDetails r = (AccountDetails) result;

        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        if (r.isComplete()) {
            activity.showResponseError(r.getMessage(), r.getDetail());
        } else {
            MWinner app = (MWinner) activity.getApplication();

            final ChartSettings settings = app.getChartSettings();
            // The title is the trimmed user id, and the subtitle is the MD5 hex of the trimmed
            // password string; these two values feed every getLogonUrl call below.
            settings.setTitle(r.getMdpUserId().trim());
            settings.setSubtitle(AppUtil.md5Hex(new String(r.getMdfPassword()).trim()));

            StockFlags stockFlags = app.getStockFlags();
            // Account id, trade types, account-type check and session id go into StockFlags, and
            // the app stores both objects afterwards.
            stockFlags.setSubtitle(r.getAccountId());
            stockFlags.setFlags(r.getTradeTypes());
            // Account type "0" sets checked; any other value clears it. getStatusCode3() must not
            // be null.
            stockFlags.setChecked(r.getStatusCode3().equals("0") ? true
                    : false);
            stockFlags.setLabel(r.getSessionId());
            app.setStockFlags(stockFlags);
            app.setChartSettings(settings);

            stockFlags.setFlags(r.getTradeTypes());

            // The user name is checked first: "Y" or "1", in any case, sends the logon request
            // straight away, so no one-time-password prompt is shown whatever the firm id.
            if ("Y".equalsIgnoreCase(r.getUserName())
                    || "1".equalsIgnoreCase(r.getUserName())) {
                activity.requestTask = new ServerRequestTask(
                        activity);
                activity.requestTask.execute("13",
                        ApiUrls.getLogonUrl(settings.getTitle(), settings.getSubtitle()));
            } else if ("E".equalsIgnoreCase(r.getFirmId())) {
                // Firm id E, S or T posts the email, SMS or software-token prompt to the UI thread
                // and sends no request here.
                activity.runOnUiThread(new EmailPromptRunnable(this));
            } else if ("S".equalsIgnoreCase(r.getFirmId())) {
                activity.runOnUiThread(new SmsPromptRunnable(this));
            } else if ("T".equalsIgnoreCase(r.getFirmId())) {
                activity.runOnUiThread(new SoftTokenPromptRunnable(this));
            } else if ("H".equalsIgnoreCase(r.getFirmId())) {
                // Firm id H both posts the software-token prompt and sends the logon request at
                // once.
                activity.runOnUiThread(new SoftTokenPromptFallbackRunnable(this));
                activity.requestTask = new ServerRequestTask(
                        activity);
                activity.requestTask.execute("13",
                        ApiUrls.getLogonUrl(settings.getTitle(), settings.getSubtitle()));
            } else {
                // Any other firm id, including null because literals are compared first, sends the
                // logon request.
                activity.requestTask = new ServerRequestTask(
                        activity);
                activity.requestTask.execute("13",
                        ApiUrls.getLogonUrl(settings.getTitle(), settings.getSubtitle()));
            }
        }
    }

    @Override
    public final void handleError(Exception e) {
        activity.showError(e);
    }
}
