/*
 * Presents order records as OrderRecord, each getter reading a fixed column of the current record,
 * and builds the order's trades lazily from column 16. printTo loops over getStatusCode records
 * and calls reportCode before each block of reads. The cached trade list is built once from row 0
 * and returned by every later call, whichever record is current.
 */
package com.valletro.core.response;

import com.valletro.callback.CancelResponse;
import com.valletro.callback.OrderRecord;

import java.io.PrintStream;
import java.util.Calendar;

final class OrderDetail extends RecordBase implements OrderRecord {
    
    /**
     * Null until getCancelResponse first succeeds; stays null after a failed build.
     */
    private CancelResponse cachedTrades;
    
    public OrderDetail() {
        super(18);
    }
    
    @Override
    public final String getOrderId() {
        return (String) super.getObject(this.getCurrentIndex(), 0);
    }
    
    @Override
    public final void printTo(final PrintStream printStream) {
        if (printStream != null) {
            // A status code of zero or less prints no records.
            int processCnt = this.getStatusCode();
            for (int recordIndex = 0; recordIndex < processCnt; recordIndex++) {
                reportCode(recordIndex);
                printStream.println("OrderID      : " + this.getRemark());
                printStream.println("Product Code : " + this.getOrderId());
                printStream.println("Product Name : " + this.getSymbol());
                printStream.println("Buy/Sell Ind : " + this.getSide());
                printStream.println("Qty          : " + super.getLong(this.getCurrentIndex(), 3));
                printStream.println("Exec.Qty     : " + this.getUpdatedTime());
                printStream.println("Out.Qty      : " + this.getFilledQty());
                printStream.println("Price        : " + this.getPrice());
                printStream.println("Status       : " + this.getStatus());
                printStream.println("C.Timestamp  : " + (this.getOrderDate() != null ? this.getOrderDate().getTime() : ""));
                printStream.println("Lot Size     : " + this.getQuantity());
                printStream.println("Trade Type   : " + this.getErrorMessage());
                printStream.println("Trade detail --");
            }
            
        }
    }
    
    @Override
    public final String getSymbol() {
        return (String) super.getObject(this.getCurrentIndex(), 13);
    }
    
    /**
     * Column 14 is read as an int and printed as the lot size.
     */
    @Override
    public final int getQuantity() {
        return super.getInt(this.getCurrentIndex(), 14);
    }
    
    @Override
    public final char getSide() {
        // Converts column 1 to a Character with argument 0 and returns '0' when the conversion
        // yields null.
        final Character side = super.getConverted(super.getCurrentIndex(), 1, Character.class, 0);
        return side == null ? '0' : side;
    }
    
    @Override
    public final float getPrice() {
        return super.getFloat(this.getCurrentIndex(), 2);
    }
    
    @Override
    public final long getFilledQty() {
        return super.getLong(this.getCurrentIndex(), 4);
    }
    
    @Override
    public final long getUpdatedTime() {
        return super.getLong(this.getCurrentIndex(), 5);
    }
    
    @Override
    public final String getStatus() {
        return (String) super.getObject(super.getCurrentIndex(), 7);
    }
    
    @Override
    public final String getRemark() {
        return (String) super.getObject(this.getCurrentIndex(), 9);
    }
    
    @Override
    public final Calendar getOrderDate() {
        return super.getConverted(super.getCurrentIndex(), 11, Calendar.class, "yyyy-MM-dd HH:mm:ss");
    }
    
    @Override
    public final String getAccountNo() {
        final String stockCode = (String) super.getObject(super.getCurrentIndex(), 12);
        // A column 12 value of "-1" is reported as the empty string, while null passes through as
        // null.
        return "-1".equals(stockCode) ? "" : stockCode;
    }
    
    @Override
    public final CancelResponse getCancelResponse() {
        // On the first call reads column 16 of row 0 as a table of rows, loads it into a new
        // TradeList through onRows and caches it; on any exception the stack trace is printed,
        // null is returned and the next call tries again.
        if (cachedTrades == null) {
            Object[][] rows;
            try {
                rows = super.getConverted(0, 16, Object[][].class, null);
                CancelResponse trades = new TradeList();
                trades.onRows(rows);
                cachedTrades = trades;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        return this.cachedTrades;
    }
    
    @Override
    public final String getErrorMessage() {
        return ((String) super.getObject(this.getCurrentIndex(), 10)).trim();
    }
    
}
