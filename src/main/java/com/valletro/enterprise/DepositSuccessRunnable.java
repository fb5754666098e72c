/*
 * Shows the deposit success dialog on the activity held by a DepositCallback, with the deposit
 * title and success message taken from string resources.
 */
package com.valletro.enterprise;

import com.valletro.getn.R;

final class DepositSuccessRunnable implements Runnable {
    final DepositCallback owner;

    DepositSuccessRunnable(DepositCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.showMessageDialog(owner.activity.getString(R.string.enterprise_trading_deposit), owner.activity.getResources().getString(R.string.enterprise_trading_deposit_success_message));
    }
}
