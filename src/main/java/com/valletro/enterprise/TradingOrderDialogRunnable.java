/*
 * Shows the order-received dialog on the UI thread after TradingPlaceOrderCallback gets a
 * successful MessageResponse. It stops the progress display and records the order id and dialog
 * mode on the activity. It then replaces any open alertDialog with a custom dialog whose title and
 * background follow the buy switch, lists the order reference, and wires both buttons and
 * dismissal back to the activity.
 */
package com.valletro.enterprise;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.callback.MessageResponse;
import com.valletro.getn.R;

final class TradingOrderDialogRunnable implements Runnable {
    final MessageResponse response;
    final TradingPlaceOrderCallback callback;
    
    TradingOrderDialogRunnable(TradingPlaceOrderCallback callback, MessageResponse response) {
        this.callback = callback;
        this.response = response;
    }
    
    @Override
    public void run() {
        callback.activity.dismissProgress();
        // The reference is stored on the activity.
        callback.activity.message2 = response.getOrderId();
        // The reference dialog is dialog mode 2: its right button opens the order list.
        callback.activity.dialogMode = 2;
        {
            final String title;
            // A checked buy switch means a buy title here and the bid background below; unchecked
            // gives the sell title and the ask background.
            if (callback.activity.buySwitch.isChecked()) {
                title = callback.activity.getString(R.string.enterprise_trading_buy_order_received);
            } else {
                title = callback.activity.getString(R.string.enterprise_trading_sell_order_received);
            }
    
            if (callback.activity.alertDialog != null) {
                // Cancelling the old dialog before overwriting the field keeps a previous dialog
                // from staying on screen with no reference to it.
                callback.activity.alertDialog.cancel();
            }
            callback.activity.alertDialog = new Dialog(callback.activity);
            callback.activity.alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            callback.activity.alertDialog.setContentView(R.layout.enterprise_trading_dialog);
    
            if (callback.activity.buySwitch.isChecked()) {
                callback.activity.alertDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_bid_bg_color);
            } else {
                callback.activity.alertDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_ask_bg_color);
            }
    
            final TextView tvTitle = (TextView) callback.activity.alertDialog.findViewById(R.id.text_view_title);
            tvTitle.setText(title);
    
            final LinearLayout layoutDescription = (LinearLayout) callback.activity.alertDialog.findViewById(R.id.layout_list);
    
            // Inflating with a null parent creates a standalone text view that is only attached
            // when it is added to the list below.
            TextView tvItem = (TextView) LayoutInflater.from(callback.activity).inflate(
                R.layout.enterprise_trading_dialog_text_view, null);
            // The line reads the reference-number label, a spaced colon, then the order id stored
            // above.
            tvItem.setText(callback.activity.getString(R.string.enterprise_trading_order_ref_no)
                + " : " + callback.activity.message2);
            layoutDescription.addView(tvItem);
    
            final Button positive = (Button) callback.activity.alertDialog.findViewById(R.id.button_left);
            positive.setText(R.string.confirm);
            // The activity handles clicks for both buttons, so its click handler must tell them
            // apart by the view it receives.
            positive.setOnClickListener(callback.activity);
            final Button negative = (Button) callback.activity.alertDialog.findViewById(R.id.button_right);
            negative.setText(R.string.enterprise_trading_view_order);
            negative.setOnClickListener(callback.activity);
    
            callback.activity.alertDialog.setOnDismissListener(callback.activity.getDefaultDismissListener());
            callback.activity.alertDialog.show();
        }
    }
}
