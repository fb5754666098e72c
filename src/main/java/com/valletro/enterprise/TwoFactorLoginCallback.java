/*
 * Handles the reply to the one-time-password check, closing the progress dialogs first. An
 * isComplete() reply shows the error and stops TradingService, and a user name of "1" posts
 * FirstLoginReminderRunnable. Otherwise it refreshes trade types and session id in StockFlags,
 * sends the logon request with the stored ChartSettings, and dismisses the one-time-password
 * dialog.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.ApiUrls;
import com.valletro.android.ResultCallback;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.StockFlags;
import com.valletro.core.AccountDetails;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.ServerRequestTask;

final class TwoFactorLoginCallback extends ResultCallback {
    final EnterpriseLoginActivity activity;

    TwoFactorLoginCallback(EnterpriseLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final Object result) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        // Dialogs are closed first; the result must be a AccountDetails or the cast throws.
        final AccountDetails r2 = (AccountDetails) result;
        if (r2.isComplete()) {
            activity.showResponseError(r2.getMessage(), r2.getDetail());
            Intent intent = new Intent (activity, TradingService.class);
            activity.stopService(intent);
        } else if ("1".equalsIgnoreCase(r2.getUserName())) {
            activity.runOnUiThread(new FirstLoginReminderRunnable(this));
        } else {
            MWinner app=(MWinner) activity.getApplication();
            StockFlags stockFlags=app.getStockFlags();
            // The StockFlags object returned by the app is changed in place; no setter call stores
            // it back here.
            stockFlags.setFlags(r2.getTradeTypes());
            stockFlags.setLabel(r2.getSessionId());

            ChartSettings settings=app.getChartSettings();

            // Title and subtitle are whatever the ChartSettings already hold, as set on
            // LoginSuccessCallback's success path.
            activity.requestTask = new ServerRequestTask(activity);
            activity.requestTask.execute("13",
                    ApiUrls.getLogonUrl(settings.getTitle(), settings.getSubtitle()));

            // The dialog is dismissed only after the request task has been created and started.
            activity.oneTimePasswordDialog.dismiss();
        }
    }

    @Override
    public final void handleError(Exception e) {
        activity.showError(e);
    }
}
