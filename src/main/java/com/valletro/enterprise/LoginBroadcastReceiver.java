/*
 * Drives the enterprise login screen from broadcast events. A connected event triggers the next
 * broadcast: a password change, a broker login or a session request. A login-success event uses
 * its type_id extra to pick between the registration layout, an email, SMS or software-token
 * one-time-password dialog, or a logon server request. A trader login-success event shows the
 * second password dialog when digit flags are set, and two further actions report a password
 * change and a resent code. The receiver keeps no state of its own and changes the activity's
 * dialogs, views, loginState and requestTask directly.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.StockFlags;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.ServerRequestTask;
import com.valletro.getn.R;

final class LoginBroadcastReceiver extends BroadcastReceiver {
    /**
     * The login activity whose views, dialogs and request task are changed; it also supplies the
     * Application that holds the shared StockFlags and ChartSettings.
     */
    final EnterpriseLoginActivity activity;

    LoginBroadcastReceiver(EnterpriseLoginActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Dispatches on the action string; actions not matched below are ignored.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action does nothing.
        if (action != null) {
            // Both connected actions share one path, and each ends in exactly one outgoing
            // broadcast.
            if (action.equals("com.valletro.getn.action.EBROKER_CONNTECTED")
                    || action.equals("com.valletro.getn.action.TOPTRADER_CONNTECTED")) {
                final MWinner app = (MWinner) activity.getApplication();
                Intent i = null;

                // clearPendingPasswordChange() runs before the request is built, and the change
                // password request carries activity.pendingPassword as its "message" extra.
                if (app.hasPendingPasswordChange()) {
                    app.clearPendingPasswordChange();
                    i = new Intent();
                    i.setAction("com.valletro.getn.action.EBROKER_CHANGE_PASSWORD_REQUEST");
                    i.putExtra("message",
                            activity.pendingPassword);
                } else {
                    i = new Intent();
                    // The broker connected action asks for broker login; the other connected
                    // action asks for a trader session.
                    if (action.equals("com.valletro.getn.action.EBROKER_CONNTECTED")) {
                        i.setAction("com.valletro.getn.action.EBROKER_LOGIN");
                    } else {
                        i.setAction("com.valletro.getn.action.TOPTRADER_GETSESSION");
                    }
                }
                // Sent through the receiving Context rather than the activity.
                context.sendBroadcast(i);
            } else if (action
                    .equals("com.valletro.getn.action.EBROKER_LOGIN_SUCCESS")) {
                // message is only displayed for type_id 2 and 3, in parentheses after the email or
                // SMS hint.
                String typeId = intent
                        .getStringExtra("type_id");
                String message = intent
                        .getStringExtra("message");

                // A missing type_id gets the same logon request as an unmatched one.
                if (typeId != null) {
                    // Each branch needs an exact match of typeId; any other value, including an
                    // empty one, falls through to direct logon.
                    if ("-1".equals(typeId)) {
                        // Registration prompt: both progress dialogs close, loginState becomes
                        // REGISTER, and the input layout is swapped for the headline layout.
                        if (activity.loadingDialog != null) {
                            activity.loadingDialog.dismiss();
                        }
                        if (activity.progressDialog != null) {
                            activity.progressDialog.dismiss();
                        }
                        activity.loginState = RegistrationAction.REGISTER;

                        activity.findViewById(R.id.layout_input).setVisibility(
                                View.GONE);
                        activity.findViewById(R.id.layout_headline)
                                .setVisibility(View.VISIBLE);
                        Button loginButton = (Button) activity
                                .findViewById(R.id.button_login);
                        // Each of the three buttons keeps its current label in its tag before
                        // being relabelled. The login button then reads register, the layout_tel
                        // button reads cancel, and the more button reads about.
                        loginButton.setTag(loginButton.getText().toString());
                        loginButton
                                .setText(R.string.enterprise_2fa_register_button_register);

                        Button cancelButton = (Button) activity
                                .findViewById(R.id.layout_tel);
                        cancelButton.setTag(cancelButton.getText().toString());
                        cancelButton.setText(R.string.cancel);

                        Button aboutButton = (Button) activity
                                .findViewById(R.id.button_more);
                        aboutButton.setTag(aboutButton.getText().toString());
                        aboutButton
                                .setText(R.string.enterprise_2fa_register_button_about);
                    } else if ("2".equals(typeId)) {
                        // Email code: the progress dialogs close and the one-time-password dialog
                        // opens with the 2FA title and the email hints, the message extra appended
                        // and the title text made visible.
                        if (activity.loadingDialog != null) {
                            activity.loadingDialog.dismiss();
                        }
                        if (activity.progressDialog != null) {
                            activity.progressDialog.dismiss();
                        }
                        activity.oneTimePasswordDialog.setTitle(activity
                                .getString(R.string.enterprise_2fa_title));
                        activity.oneTimePasswordMessageText
                                .setText(R.string.enterprise_2fa_email_hints_1);
                        activity.oneTimePasswordTitleText.setText(activity
                                .getString(R.string.enterprise_2fa_email_hints_2)
                                + " (" + message + ")");
                        activity.oneTimePasswordTitleText.setVisibility(View.VISIBLE);
                        activity.oneTimePasswordDialog.show();
                    } else if ("3".equals(typeId)) {
                        // Same steps as type 2, but with the SMS hints.
                        if (activity.loadingDialog != null) {
                            activity.loadingDialog.dismiss();
                        }
                        if (activity.progressDialog != null) {
                            activity.progressDialog.dismiss();
                        }
                        activity.oneTimePasswordDialog.setTitle(activity
                                .getString(R.string.enterprise_2fa_title));
                        activity.oneTimePasswordMessageText
                                .setText(R.string.enterprise_2fa_sms_hints_1);
                        activity.oneTimePasswordTitleText.setText(activity
                                .getString(R.string.enterprise_2fa_sms_hints_2)
                                + " (" + message + ")");
                        activity.oneTimePasswordTitleText.setVisibility(View.VISIBLE);
                        activity.oneTimePasswordDialog.show();
                    } else if ("5".equals(typeId)) {
                        if (activity.loadingDialog != null) {
                            activity.loadingDialog.dismiss();
                        }
                        if (activity.progressDialog != null) {
                            activity.progressDialog.dismiss();
                        }
                        // status is compared literal-first, so a null status falls to the
                        // software-token branch.
                        String status = intent
                                .getStringExtra("status");

                        // Status 0, -1 or -2 switches to the resend layout, with the same button
                        // relabelling as registration but using the resend label.
                        if ("0".equals(status)
                                || "-1".equals(status)
                                || "-2".equals(status)) {
                            activity.loginState = RegistrationAction.RESEND;
                            activity.findViewById(R.id.layout_input)
                                    .setVisibility(View.GONE);
                            activity.findViewById(R.id.layout_headline)
                                    .setVisibility(View.VISIBLE);
                            Button loginButton = (Button) activity
                                    .findViewById(R.id.button_login);
                            loginButton.setTag(loginButton.getText().toString());
                            loginButton
                                    .setText(R.string.enterprise_2fa_register_button_resend);

                            Button cancelButton = (Button) activity
                                    .findViewById(R.id.layout_tel);
                            cancelButton.setTag(cancelButton.getText()
                                    .toString());
                            cancelButton.setText(R.string.cancel);

                            Button aboutButton = (Button) activity
                                    .findViewById(R.id.button_more);
                            aboutButton.setTag(aboutButton.getText().toString());
                            aboutButton
                                    .setText(R.string.enterprise_2fa_register_button_about);
                        } else {
                            // Otherwise an EBROKER_QUERY_LOGIN broadcast is sent, and the
                            // one-time-password dialog opens with the software-token hint and the
                            // title text hidden.
                            Intent toptraderLogin = new Intent();
                            toptraderLogin
                                    .setAction("com.valletro.getn.action.EBROKER_QUERY_LOGIN");
                            activity.sendBroadcast(toptraderLogin);
                            activity.oneTimePasswordDialog.setTitle(activity
                                    .getString(R.string.enterprise_2fa_title));
                            activity.oneTimePasswordMessageText
                                    .setText(R.string.enterprise_2fa_software_token_hints_1);
                            activity.oneTimePasswordTitleText
                                    .setVisibility(View.GONE);
                            activity.oneTimePasswordDialog.show();
                        }
                    } else {
                        // Any other type_id: the chart settings take the stock flags' title as
                        // title and the MD5 hex of the caption as subtitle. They are stored back
                        // on the app, and these two values build the logon URL.
                        MWinner app = (MWinner) activity.getApplication();
                        StockFlags stockFlags = app.getStockFlags();
                        ChartSettings settings = app.getChartSettings();
                        settings.setTitle(stockFlags.getTitle());
                        settings.setSubtitle(AppUtil.md5Hex(stockFlags
                                .getCaption()));
                        app.setChartSettings(settings);

                        // A new ServerRequestTask replaces activity.requestTask each time; every
                        // logon path in this receiver sends the same "13" request with
                        // getLogonUrl.
                        activity.requestTask = new ServerRequestTask(activity);
                        activity.requestTask.execute(
                                "13",
                                ApiUrls.getLogonUrl(settings.getTitle(), settings
                                        .getSubtitle()));

                    }
                } else {
                    // Same logon steps as the unmatched type_id branch above.
                    MWinner app = (MWinner) activity.getApplication();
                    StockFlags stockFlags = app.getStockFlags();
                    ChartSettings settings = app.getChartSettings();
                    settings.setTitle(stockFlags.getTitle());
                    settings.setSubtitle(AppUtil.md5Hex(stockFlags
                            .getCaption()));
                    app.setChartSettings(settings);

                    activity.requestTask = new ServerRequestTask(activity);
                    activity.requestTask.execute("13",
                            ApiUrls.getLogonUrl(settings.getTitle(), settings.getSubtitle()));

                }
            } else if (action
                    .equals("com.valletro.getn.action.TOPTRADER_LOGIN_SUCCESS")) {
                // Trader login success: the flags string lists which second-password fields to ask
                // for.
                final MWinner app = (MWinner) activity.getApplication();
                final StockFlags stockFlags = app.getStockFlags();
                final ChartSettings settings = app.getChartSettings();

                // Null or empty flags skip the second-password dialog and send the logon request
                // directly.
                if (stockFlags.getFlags() != null
                        && !"".equals(stockFlags.getFlags())) {
                    activity.dismissProgress();
                    try {
                        // All order markers are hidden first, so only those named in the flags
                        // become visible.
                        for (TextView tv : activity.secondPasswordOrderViews) {
                            tv.setVisibility(View.INVISIBLE);
                        }
                        // Each character is a 1-based field number. Flags "24" enables inputs at
                        // list index 1 and 3 and shows their order markers.
                        for (int i = 0; i < stockFlags.getFlags().length(); i++) {
                            int ti = Integer.parseInt(stockFlags.getFlags()
                                    .charAt(i) + "");
                            activity.secondPasswordInputs.get(ti - 1)
                                    .setEnabled(true);
                            activity.secondPasswordOrderViews.get(ti - 1)
                                    .setVisibility(View.VISIBLE);
                        }
                        // Every input is cleared before the dialog opens.
                        for (EditText et : activity.secondPasswordInputs) {
                            et.setText("");
                        }
                        activity.secondPasswordDialog.show();

                    } catch (Exception e) {
                        // A non-digit character, a 0 or a number past the list size throws, and
                        // the logon request is sent instead of showing the dialog.
                        activity.requestTask = new ServerRequestTask(activity);
                        activity.requestTask.execute(
                                "13",
                                ApiUrls.getLogonUrl(settings.getTitle(), settings
                                        .getSubtitle()));
                    }
                } else {
                    activity.requestTask = new ServerRequestTask(
                            activity);
                    activity.requestTask.execute(
                            "13",
                            ApiUrls.getLogonUrl(settings.getTitle(), settings
                                    .getSubtitle()));

                }
            } else if (action
                    .equals("com.valletro.getn.action.EBROKER_CHANGE_PASSWORD_RESPONSE")) {
                // The response extras are not read; every such broadcast closes the loading dialog
                // and shows the success message.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                activity.showMessage(
                        activity.getString(R.string.enterprise_change_password),
                        activity.getString(R.string.enterprise_change_password_success));
            } else if (action
                    .equals("com.valletro.getn.action.EBROKER_RESEND_CODE_RESPONSE")) {
                // A resent-code response only acts while loginState is RESEND, by clicking
                // activity.telLayout so that its click handler runs.
                if (activity.loginState == RegistrationAction.RESEND) {
                    activity.telLayout.performClick();
                }
            }
        }
    }
}
