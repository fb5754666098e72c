/*
 * Rebuilds currency rows on the UI thread from a QuoteData. It clears currencyItems, adds a row of
 * three zero cells, then walks the entries and adds a three-cell row for each one whose symbol is
 * USD, ignoring case. The loading dialog is dismissed when done.
 */
package com.valletro.enterprise;

import static com.valletro.android.ConstantsHolder.priceFormat2dp;

import com.valletro.callback.QuoteData;

import android.view.LayoutInflater;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

final class PortfolioCurrencyCashUpdateRunnable implements Runnable {
    final PortfolioCurrencyCashCallback callback;
    final Object response;

    PortfolioCurrencyCashUpdateRunnable(PortfolioCurrencyCashCallback callback, Object response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        final QuoteData data = (QuoteData) response;
        
        // The status code is used as the entry count, so zero or a negative value skips the loop.
        final int size = data.getStatusCode();
        callback.activity.currencyItems.clear();
        LayoutInflater.from(callback.activity);
        
        final List<Object> rowList = new Vector<Object>();
        rowList.add(priceFormat2dp.format(0));
        rowList.add(priceFormat2dp.format(0));
        rowList.add(priceFormat2dp.format(0));
        
        // The index argument is the current rowItems count minus the row's cell count; for
        // example, 10 items and 3 cells give 7.
        callback.activity.addRow(rowList, callback.activity.rowItems.size() - rowList.size());
        
        final Vector<Serializable> values = new Vector<Serializable>();
        values.add(Double.valueOf(0));
        values.add(Double.valueOf(0));
        
        for (int i = 0; i < size; ++i) {
            // reportCode is called with each index before the getters are read, and the loop
            // depends on that order.
            data.reportCode(i);
            if (data.getSymbol().equalsIgnoreCase("USD")) {
                final List<Object> usdRow = new Vector<Object>();
                
                // Each cell is formatted on its own, so a failure in one getter or format puts N/A
                // in that cell only.
                try {
                    usdRow.add(priceFormat2dp.format(data.getLastPrice()));
                } catch (Exception e) {
                    usdRow.add("N/A");
                }
                
                try {
                    usdRow.add(priceFormat2dp.format(data.getVolume()));
                } catch (Exception e) {
                    usdRow.add("N/A");
                }
                
                try {
                    usdRow.add(priceFormat2dp.format(data.getLow()));
                } catch (Exception e) {
                    usdRow.add("N/A");
                }
                
                callback.activity.addRow(usdRow, callback.activity.rowItems.size() - usdRow.size());
            }
        }
        callback.activity.loadingDialog.dismiss();
    }
}
