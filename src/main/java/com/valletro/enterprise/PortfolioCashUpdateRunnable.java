package com.valletro.enterprise;

import static com.valletro.android.NumberFormats.priceFormat2dp;

import com.valletro.callback.PortfolioSummary;

import java.util.List;
import java.util.Vector;

/**
 * Builds the twelve cash-summary cells, in display order, on the UI thread.
 */
final class PortfolioCashUpdateRunnable implements Runnable {
    final PortfolioCashCallback callback;
    final Object response;
    
    PortfolioCashUpdateRunnable(PortfolioCashCallback callback, Object response) {
        this.callback = callback;
        this.response = response;
    }
    
    @Override
    public void run() {
        final PortfolioSummary cashInfo = (PortfolioSummary) response;
        // The order of these cells is the order showCashSummary receives, so moving a line moves a
        // value on screen.
        final List<Object> rowList = new Vector<Object>();
        rowList.add(priceFormat2dp.format(cashInfo.getCash()));
        // Total assets plus P&L, e.g. 1000.00 + 50.00 shows "1050.00" given a two-decimal format.
        rowList.add(priceFormat2dp.format(cashInfo.getTotalAssets() + cashInfo.getPnl()));
        rowList.add(priceFormat2dp.format(cashInfo.getMarketValue()));
        rowList.add(priceFormat2dp.format(cashInfo.getBuyingPower()));
        rowList.add(priceFormat2dp.format(cashInfo.getRequirement()));
        rowList.add(priceFormat2dp.format(cashInfo.getAvailableCredit()));
        rowList.add(priceFormat2dp.format(cashInfo.getMarginUsed()));
        // Difference of two raw table values taken from row 0, column 11 minus column 10.
        rowList.add(priceFormat2dp.format(cashInfo.getValueAt(0, 11) - cashInfo.getValueAt(0, 10)));
        rowList.add(priceFormat2dp.format(cashInfo.getPnl()));
        rowList.add(priceFormat2dp.format(cashInfo.getValueAt(0, 12)));
        rowList.add(priceFormat2dp.format(cashInfo.getTotalAssets()));
        rowList.add(priceFormat2dp.format(cashInfo.getTotalCost()));
        callback.activity.showCashSummary(rowList);
        
        // The loading dialog is dismissed only after the summary is shown.
        callback.activity.loadingDialog.dismiss();
    }
}
