package com.valletro.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Grid of text rows (an order-queue level or a trade per row). A changed row can be flashed for a
 * short time; the flash is cleared by the posted BidFlashResetTask of that row. Column widths grow
 * to the widest text drawn and are reported to the listener, so that sibling grids can be aligned
 * through setColumnWidths.
 */
public class BidQueueView extends View {

    /** How long a flashed row stays highlighted, in milliseconds. */
    static final long FLASH_DURATION = 500L;

    /**
     * Flash reset tasks exist for rows 0 to 9 only. Later rows can be set but not flashed.
     */
    private static final int MAX_ROWS = 10;

    /** Flash state per row; set by flashRow and cleared by the flash reset tasks. */
    boolean[] cellFlashing = new boolean[MAX_ROWS];

    private String[][] rows = new String[MAX_ROWS][];
    private int rowCount = 0;
    /**
     * Starts empty. It grows in onDraw or is replaced by setColumnWidths.
     */
    private int[] columnWidths = new int[0];

    protected final Paint paint = new Paint();
    private final int padding;
    private int textColor = 0xff000000;
    private int flashColor = 0xffffff00;

    private OnBidQueueChangeListener listener;

    public BidQueueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(13 * density);
        paint.setAntiAlias(true);
        padding = (int) (2 * density);
    }

    /**
     * @param index row index
     * @return the row's texts; a row never set gives empty texts
     */
    public final String[] getRow(int index) {
        // An index past the array or a row never set gives four empty texts.
        if (index < rows.length && rows[index] != null) {
            return rows[index];
        }
        return new String[] { "", "", "", "" };
    }

    public final void setRow(int index, String[] values) {
        // Both arrays grow together to index + 1, so onDraw and isRowFlashing can index every row
        // below rowCount. Rows skipped over stay null and are drawn blank.
        if (index >= rows.length) {
            String[][] grown = new String[index + 1][];
            System.arraycopy(rows, 0, grown, 0, rows.length);
            rows = grown;
            boolean[] flashing = new boolean[index + 1];
            System.arraycopy(cellFlashing, 0, flashing, 0, cellFlashing.length);
            cellFlashing = flashing;
        }
        rows[index] = values;
        // Only a new last row changes the height, so only then is layout requested. For example,
        // setRow(3) on an empty view makes rowCount 4.
        if (index >= rowCount) {
            rowCount = index + 1;
            requestLayout();
        }
        invalidate();
    }

    /**
     * Highlights a row; the highlight is removed after FLASH_DURATION.
     */
    public final void flashRow(int index) {
        Runnable reset = createFlashReset(index);
        // A row without a reset task is not flashed at all, so cellFlashing is never set without a
        // task to clear it.
        if (reset == null) {
            return;
        }
        cellFlashing[index] = true;
        invalidate();
        // Each flash posts its own reset. If a row is flashed again before an earlier task runs,
        // that task clears the newer flash early.
        postDelayed(reset, FLASH_DURATION);
    }

    /**
     * @return the task clearing the flash of the given row, or null if the row has none
     */
    Runnable createFlashReset(int index) {
        switch (index) {
        case 0: return new BidFlashResetTask0(this);
        case 1: return new BidFlashResetTask1(this);
        case 2: return new BidFlashResetTask2(this);
        case 3: return new BidFlashResetTask3(this);
        case 4: return new BidFlashResetTask4(this);
        case 5: return new BidFlashResetTask5(this);
        case 6: return new BidFlashResetTask6(this);
        case 7: return new BidFlashResetTask7(this);
        case 8: return new BidFlashResetTask8(this);
        case 9: return new BidFlashResetTask9(this);
        default: return null;
        }
    }

    public final void setColumnWidths(int[] widths) {
        // Copied, so later changes to the caller's array do not alter this view.
        columnWidths = widths.clone();
        invalidate();
    }

    public final void setOnQueueChangeListener(OnBidQueueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reports widened columns; the queue listener gets them by default.
     */
    void onColumnWidthsChanged(int[] widths) {
        if (listener != null) {
            listener.onBidQueueChanged(widths);
        }
    }

    /**
     * Colour of the row's text at the given column.
     */
    int getCellColor(int row, int column) {
        return textColor;
    }

    /**
     * Whether the row is drawn with the flash background.
     */
    boolean isRowFlashing(int row) {
        return row < cellFlashing.length && cellFlashing[row];
    }

    int getFlashColor(int row) {
        return flashColor;
    }

    private int getRowHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Font height plus padding above and below. For example, with padding 4 and a font box of
        // 34 the row is 42.
        return fm.bottom - fm.top + 2 * padding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width takes what the parent offers; the height asks for rowCount rows.
        int height = resolveSize(rowCount * getRowHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rowCount == 0) {
            return;
        }

        // Widen the columns to the widest text; widened columns are reported once.
        int columns = columnWidths.length;
        // The column count is never below the known widths, so widths received from a sibling are
        // kept. The arraycopy below needs widths to be at least as long as columnWidths.
        for (int r = 0; r < rowCount; r++) {
            if (rows[r] != null && rows[r].length > columns) {
                columns = rows[r].length;
            }
        }
        int[] widths = new int[columns];
        System.arraycopy(columnWidths, 0, widths, 0, columnWidths.length);
        boolean widened = false;
        for (int r = 0; r < rowCount; r++) {
            if (rows[r] == null) {
                continue;
            }
            for (int c = 0; c < rows[r].length; c++) {
                String text = rows[r][c] == null ? "" : rows[r][c];
                // Rounded up so a fractional text width is never cut short.
                int w = (int) Math.ceil(paint.measureText(text));
                if (w > widths[c]) {
                    widths[c] = w;
                    widened = true;
                }
            }
        }
        columnWidths = widths;
        // Only growth is reported, so widths exchanged between grids settle once each column holds
        // the larger of the two.
        if (widened) {
            onColumnWidthsChanged(widths.clone());
        }

        // Rows share the actual height evenly, which may differ from the measured height.
        int rowHeight = getHeight() / rowCount;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int right = getWidth() - padding;
        // The first column is left aligned; the others are right aligned, the last one at the right
        // edge and the ones in between spread over the remaining space.
        int used = 0;
        for (int c = 0; c < columns; c++) {
            used += widths[c];
        }
        // For example, width 300, padding 2 and widths 60, 50, 40 give used 150 and gap (300 - 4 -
        // 150) / 2 = 73. The gap never falls below padding when the texts overfill.
        int gap = columns > 1 ? Math.max(padding, (getWidth() - 2 * padding - used) / (columns - 1)) : 0;

        for (int r = 0; r < rowCount; r++) {
            int top = r * rowHeight;
            // The background is painted before the text so the text stays on top. It is painted
            // even for rows with no texts.
            if (isRowFlashing(r)) {
                paint.setColor(getFlashColor(r));
                canvas.drawRect(0, top, getWidth(), top + rowHeight, paint);
            }
            if (rows[r] == null) {
                continue;
            }
            // Centres the font box in the row; fm.top is negative, so subtracting it moves down to
            // the baseline.
            int baseline = top + (rowHeight - (fm.bottom - fm.top)) / 2 - fm.top;
            int x = padding;
            for (int c = 0; c < rows[r].length; c++) {
                String text = rows[r][c] == null ? "" : rows[r][c];
                // The colour is set for every cell because the flash background changes the shared
                // paint.
                paint.setColor(getCellColor(r, c));
                if (c == 0) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(text, x, baseline, paint);
                    x += widths[0];
                } else if (c == columns - 1) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(text, right, baseline, paint);
                } else {
                    x += gap + widths[c];
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(text, x, baseline, paint);
                }
            }
        }
    }
}
