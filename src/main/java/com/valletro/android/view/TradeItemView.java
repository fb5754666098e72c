package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valletro.getn.R;

/**
 * The trade record: the same grid as BidQueueView, one trade per row. setTrend flashes the newest
 * row green (up) or red (down); TradeItemRefreshTask clears it again.
 */
public class TradeItemView extends BidQueueView {

    /**
     * The last trend passed to setTrend. It is read only while the flash is on.
     */
    private int trend = 0;
    private boolean trendFlashing = false;
    private OnTradeChangeListener tradeListener;

    public TradeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnTradeChangeListener(OnTradeChangeListener listener) {
        this.tradeListener = listener;
    }

    /**
     * Column width changes go to the trade listener, which may be null.
     */
    @Override
    void onColumnWidthsChanged(int[] widths) {
        if (tradeListener != null) {
            tradeListener.onTradesChanged(widths);
        }
    }

    /**
     * @param trend 2 = the newest trade is higher than the one before, 1 = lower, 0 = unchanged
     */
    public final void setTrend(int trend) {
        this.trend = trend;
        // Trend 0 ends any flash at once instead of waiting for the refresh task.
        if (trend == 0) {
            trendFlashing = false;
            invalidate();
            return;
        }
        trendFlashing = true;
        invalidate();
        // FLASH_DURATION later, TradeItemRefreshTask clears the flash and redraws.
        postDelayed(new TradeItemRefreshTask(this), FLASH_DURATION);
    }

    /**
     * Ends the trend flash; run by TradeItemRefreshTask, which then redraws.
     */
    final void clearTrendFlash() {
        trendFlashing = false;
    }

    @Override
    boolean isRowFlashing(int row) {
        // The trend flash affects only the newest row (0). Other rows keep the BidQueueView
        // flashes.
        return (row == 0 && trendFlashing) || super.isRowFlashing(row);
    }

    @Override
    int getFlashColor(int row) {
        if (row == 0 && trendFlashing) {
            // Any nonzero trend other than 2 shows red.
            return getResources().getColor(trend == 2 ? R.color.green_color : R.color.red_color);
        }
        return super.getFlashColor(row);
    }
}
