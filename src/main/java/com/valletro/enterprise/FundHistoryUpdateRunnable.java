package com.valletro.enterprise;

import com.valletro.android.model.QuoteSummary;
import com.valletro.callback.FundHistoryResponse;

final class FundHistoryUpdateRunnable implements Runnable {
    final FundHistoryCallback parent;
    final FundHistoryResponse result;

    FundHistoryUpdateRunnable(FundHistoryCallback parent, FundHistoryResponse result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public final void run() {
        // The list is cleared first, so an empty response leaves an empty list.
        parent.activity.historyItems.clear();
        // Every record is filled from the same response getters, so all getRecordCount() rows
        // carry identical values.
        for (int i = 0; i < result.getRecordCount(); i++) {
            QuoteSummary q = new QuoteSummary();
            q.setCode(result.getCode());
            q.setClose(result.getClose());
            q.setPrevClose(result.getPrevClose());
            q.setLow(result.getLow());
            q.setOpen(result.getOpen());
            q.setName(result.getName());
            q.setRatio(result.getRatio());
            q.setCurrency(result.getCurrency());
            q.setHigh(result.getHigh());
            q.setMarket(result.getMarket());

            parent.activity.historyItems.add(q);
        }
        // The adapter is notified after the list is rebuilt, and this must happen on the UI
        // thread.
        parent.activity.adapter.notifyDataSetChanged();
    }
}
