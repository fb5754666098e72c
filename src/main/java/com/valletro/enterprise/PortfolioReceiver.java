/*
 * Applies broadcast portfolio responses to EnterprisePortfolioActivity, choosing the handling by
 * intent action. Position actions from either source pass the serialized PositionRecord to
 * updatePosition. The two cash actions cancel the loading dialog and show a three-cell summary
 * whose layout differs by source. The currency cash action refills currencyItems and dismisses the
 * loading dialog. Intents without an action, or with other actions, change nothing.
 */
package com.valletro.enterprise;

import static com.valletro.android.ConstantsHolder.priceFormat2dp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.android.model.LabeledValue;
import com.valletro.core.CashSummaryInfo;
import com.valletro.callback.PositionRecord;
import com.valletro.callback.QuoteData;

import java.util.List;
import java.util.Vector;

final class PortfolioReceiver extends BroadcastReceiver {
    final EnterprisePortfolioActivity activity;

    PortfolioReceiver(EnterprisePortfolioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action != null) {
            if (action.equals("com.valletro.getn.action.EBROKER_POSITION_RESPONSE") 
                || action.equals("com.valletro.getn.action.TOPTRADER_POSITION_RESPONSE")) {
                final PositionRecord pos = (PositionRecord) intent.getSerializableExtra("position");
                
                EnterprisePortfolioActivity.updatePosition(activity, pos);
            } else if (action.equals("com.valletro.getn.action.EBROKER_CASH_RESPONSE")) {
                // The null check lets a cash response arrive when no loading dialog was ever
                // created.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.cancel();
                }
                final CashSummaryInfo cashInfo = (CashSummaryInfo) intent.getSerializableExtra("cash_info");
                final double cash = cashInfo.getPurchasingPower();
                final double buyingPower = cashInfo.getTotalCash();
                
                // This source's cells are the account name, purchasing power and total cash, in
                // that order.
                final List<Object> cells = new Vector<Object>();
                cells.add(EnterprisePortfolioActivity.getAccountName(activity));
                cells.add(priceFormat2dp.format(cash));
                cells.add(priceFormat2dp.format(buyingPower));
                activity.showCashSummary(cells);
            } else if (action.equals("com.valletro.getn.action.TOPTRADER_CASH_RESPONSE")) {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.cancel();
                }
                final CashSummaryInfo cashInfo = (CashSummaryInfo) intent.getSerializableExtra("cash_info");
                final double cash = cashInfo.getPurchasingPower();
                final String accName = cashInfo.getCurrency();
                // This source puts the account type first, then the currency string from the cash
                // info, then purchasing power.
                final List<Object> cells = new Vector<Object>();
                cells.add(EnterprisePortfolioActivity.getAccountType(activity));
                cells.add(accName);
                cells.add(priceFormat2dp.format(cash));
                activity.showCashSummary(cells);
            } else if (action.equals("com.valletro.getn.action.TOPTRADER_CURRENCY_CASH_RESPONSE")) {
                // The adapter shows its available column before the list is cleared and refilled.
                activity.currencyAdapter.showAvailable();
                
                final QuoteData data = (QuoteData) intent.getSerializableExtra("currency_cash_info");
                
                // The status code is the entry count, so zero yields an empty currency list.
                final int size = data.getStatusCode();
                activity.currencyItems.clear();
                
                for (int i = 0; i < size; ++i) {
                    // reportCode is called with each index before the symbol and prices are read.
                    data.reportCode(i);
                    final LabeledValue item = new LabeledValue();
                    item.setLabel(data.getSymbol());
                    // Each item takes the symbol as label, the last price as value and the high as
                    // unit, all formatted the same way.
                    item.setValue(priceFormat2dp.format(data.getLastPrice()));
                    item.setUnit(priceFormat2dp.format(data.getHigh()));
                    activity.currencyItems.add(item);
                    // The adapter is told of a change after every item rather than once after the
                    // loop.
                    activity.currencyAdapter.notifyDataSetChanged();
                }
                // Unlike the cash branches, this branch dismisses loadingDialog without a null
                // check, so the dialog must already exist.
                activity.loadingDialog.dismiss();
            }
        }
    }
}
