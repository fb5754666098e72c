/*
 * Rebuilds the fund history list from a ProductDetails reply on the UI thread: historyItems is
 * cleared, one QuoteSummary is added per row, and the adapter is told to redraw.
 */
package com.valletro.enterprise;

import com.valletro.android.model.QuoteSummary;
import com.valletro.core.ProductDetails;

final class FundHistoryUpdateRunnable implements Runnable {
    final FundHistoryCallback parent;
    final ProductDetails result;

    FundHistoryUpdateRunnable(FundHistoryCallback parent, ProductDetails result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public final void run() {
        parent.activity.historyItems.clear();
        // Each record is filled from the row selected by reportCode.
        for (int i = 0; i < result.getStatusCode(); i++) {
            result.reportCode(i);
            QuoteSummary q = new QuoteSummary();
            q.setCode(result.getExchangeCode());
            q.setClose(result.getIsin());
            q.setPrevClose(result.getSector());
            q.setLow(result.getSettlement());
            q.setOpen(result.getShortName());
            q.setName(result.getExchangeName());
            q.setRatio(result.getMultiplier());
            q.setCurrency(result.getCurrency());
            q.setHigh(result.getStatus());
            q.setMarket(result.getProductType());

            parent.activity.historyItems.add(q);
        }
        parent.activity.adapter.notifyDataSetChanged();
    }
}
