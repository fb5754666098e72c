/*
 * Handles broadcast trading responses for EnterpriseTradingActivity. Position actions from either
 * source pass the serialized PositionRecord to updatePositions. Order actions stop the progress
 * display and show the order-sent dialog, built on the same layout and buttons as the
 * order-received dialog. Other or missing actions are ignored.
 */
package com.valletro.enterprise;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valletro.callback.PositionRecord;
import com.valletro.getn.R;

final class TradingOrderReceiver extends BroadcastReceiver {
    final EnterpriseTradingActivity activity;

    TradingOrderReceiver(EnterpriseTradingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action != null) {
            if (action.equals("com.valletro.getn.action.EBROKER_POSITION_RESPONSE")
                || action.equals("com.valletro.getn.action.TOPTRADER_POSITION_RESPONSE")) {
                final PositionRecord pos = (PositionRecord) intent.getSerializableExtra("position");

                // The extra is cast directly, so a missing extra reaches updatePositions as null.
                activity.updatePositions(pos);
            } else if (action.equals("com.valletro.getn.action.EBROKER_ORDER_RESPONSE")
                || action.equals("com.valletro.getn.action.TOPTRADER_ORDER_RESPONSE")) {
                activity.dismissProgress();
                // The dialog is built with no window title; the title text view in the layout
                // carries the message instead.
                activity.alertDialog = new Dialog(activity);
                activity.alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                activity.alertDialog.setContentView(R.layout.enterprise_trading_dialog);

                final TextView message = (TextView) activity.alertDialog.findViewById(R.id.text_view_title);

                // A checked buy switch selects the bid background and the buy-sent text; otherwise
                // the ask background and the sell-sent text are used.
                if (activity.buySwitch.isChecked()) {
                    activity.alertDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_bid_bg_color);
                    message.setText(R.string.enterprise_trading_buy_order_sent);
                } else {
                    activity.alertDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_ask_bg_color);
                    message.setText(R.string.enterprise_trading_sell_order_sent);
                }

                // The left button reads confirm and the right reads view order; the activity
                // receives both clicks and must tell them apart by view.
                final Button positive = (Button) activity.alertDialog.findViewById(R.id.button_left);
                positive.setText(R.string.confirm);
                positive.setOnClickListener(activity);
                final Button negative = (Button) activity.alertDialog.findViewById(R.id.button_right);
                negative.setText(R.string.enterprise_trading_view_order);
                negative.setOnClickListener(activity);

                // Dismissal goes to the activity's default listener, as it does for the
                // order-received dialog.
                activity.alertDialog.setOnDismissListener(activity.getDefaultDismissListener());
                activity.alertDialog.show();
            }
        }
    }
}
