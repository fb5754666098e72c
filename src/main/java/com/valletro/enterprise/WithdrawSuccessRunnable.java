/*
 * Shows the withdrawal success message in a dialog titled with the withdraw string, through the
 * activity's showMessageDialog on the UI thread.
 */
package com.valletro.enterprise;

import com.valletro.getn.R;

final class WithdrawSuccessRunnable implements Runnable {
    final WithdrawCallback callback;
    
    WithdrawSuccessRunnable(WithdrawCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        callback.activity.showMessageDialog(callback.activity.getString(R.string.enterprise_trading_withdraw), callback.activity.getResources().getString(R.string.enterprise_trading_withdraw_success_message));
    }
}
