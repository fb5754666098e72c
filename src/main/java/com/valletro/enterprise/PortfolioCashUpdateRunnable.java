/*
 * Turns a CashSummaryInfo into a fixed list of twelve formatted cells on the UI thread, passes
 * them to showCashSummary and then dismisses the loading dialog.
 */
package com.valletro.enterprise;

import static com.valletro.android.ConstantsHolder.priceFormat2dp;

import com.valletro.core.CashSummaryInfo;

import java.util.List;
import java.util.Vector;

final class PortfolioCashUpdateRunnable implements Runnable {
    final PortfolioCashCallback callback;
    final Object response;
    
    PortfolioCashUpdateRunnable(PortfolioCashCallback callback, Object response) {
        this.callback = callback;
        this.response = response;
    }
    
    @Override
    public void run() {
        final CashSummaryInfo cashInfo = (CashSummaryInfo) response;
        // Cell order is positional, so adding, removing or reordering a line shifts every later
        // cell in the summary.
        final List<Object> rowList = new Vector<Object>();
        rowList.add(priceFormat2dp.format(cashInfo.getPurchasingPower()));
        // The second cell sums available cash and market value; for example, 1000 and 2500 give
        // 3500 before formatting.
        rowList.add(priceFormat2dp.format(cashInfo.getAvailableCash() + cashInfo.getMarketValue()));
        rowList.add(priceFormat2dp.format(cashInfo.getUnclearedCash()));
        rowList.add(priceFormat2dp.format(cashInfo.getTotalCash()));
        rowList.add(priceFormat2dp.format(cashInfo.getMarginCall()));
        rowList.add(priceFormat2dp.format(cashInfo.getDebitBalance()));
        rowList.add(priceFormat2dp.format(cashInfo.getMarginValue()));
        // The eighth cell is the difference of two computeRatio results taken with the same first
        // argument.
        rowList.add(priceFormat2dp.format(cashInfo.computeRatio(0, 11) - cashInfo.computeRatio(0, 10)));
        rowList.add(priceFormat2dp.format(cashInfo.getMarketValue()));
        rowList.add(priceFormat2dp.format(cashInfo.computeRatio(0, 12)));
        rowList.add(priceFormat2dp.format(cashInfo.getAvailableCash()));
        rowList.add(priceFormat2dp.format(cashInfo.getLimitValue()));
        callback.activity.showCashSummary(rowList);
        
        callback.activity.loadingDialog.dismiss();
    }
}
