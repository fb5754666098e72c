package com.valletro.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valletro.getn.R;

/**
 * The broker queue of one side: 42 cells in two columns of 21, filled column by column. Spread
 * cells (queue level markers such as "10.50 [+2]") get the broker-queue background. The column
 * width grows to the widest text drawn and is reported to the listener, so the other side can be
 * aligned through setColumnWidths.
 */
public class BrokerQueueView extends View {

    private static final int ITEM_COUNT = 42;
    private static final int COLUMNS = 2;
    /**
     * Cell i is in column i / 21 and row i % 21. For example, cell 25 is column 1, row 4.
     */
    private static final int ROWS = ITEM_COUNT / COLUMNS;

    private final String[] items = new String[ITEM_COUNT];
    private final boolean[] spreads = new boolean[ITEM_COUNT];
    private int[] columnWidths = new int[COLUMNS];

    private final Paint paint = new Paint();
    private final int padding;
    private int textColor = 0xff000000;

    private OnAskQueueChangeListener listener;

    public BrokerQueueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(13 * density);
        paint.setAntiAlias(true);
        padding = (int) (2 * density);
        for (int i = 0; i < ITEM_COUNT; i++) {
            // Cells start as "" and setItem maps null to "", so measureText and drawText never get
            // null.
            items[i] = "";
        }
    }

    /**
     * Sets a cell's text; the caller invalidates once after a batch.
     */
    public final void setItem(int index, String text) {
        items[index] = text == null ? "" : text;
    }

    /**
     * Marks a cell as a queue level marker rather than a broker.
     */
    public final void setSpread(int index, boolean spread) {
        spreads[index] = spread;
    }

    public final void setColumnWidths(int[] widths) {
        columnWidths = widths.clone();
        invalidate();
    }

    public final void setListener(OnAskQueueChangeListener listener) {
        this.listener = listener;
    }

    private int getRowHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return fm.bottom - fm.top + 2 * padding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(ROWS * getRowHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int[] widths = new int[COLUMNS];
        // A shorter array from setColumnWidths leaves the other columns at 0; extra entries are
        // ignored.
        System.arraycopy(columnWidths, 0, widths, 0, Math.min(COLUMNS, columnWidths.length));
        boolean widened = false;
        for (int i = 0; i < ITEM_COUNT; i++) {
            // Padding on both sides is included here, unlike BidQueueView, which measures the text
            // alone.
            int w = (int) Math.ceil(paint.measureText(items[i])) + 2 * padding;
            if (w > widths[i / ROWS]) {
                widths[i / ROWS] = w;
                widened = true;
            }
        }
        columnWidths = widths;
        // Only growth is reported, so two views exchanging widths stop once both hold the larger
        // values.
        if (widened && listener != null) {
            listener.onAskQueueChanged(widths.clone());
        }

        int rowHeight = getHeight() / ROWS;
        // Drawing splits the view into equal halves. The measured column widths only feed the
        // listener.
        int columnWidth = getWidth() / COLUMNS;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int spreadColor = getResources().getColor(R.color.teletext_broker_queue_bg_color);
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < ITEM_COUNT; i++) {
            int left = (i / ROWS) * columnWidth;
            int top = (i % ROWS) * rowHeight;
            // The spread background is drawn before the text so the text stays visible on it.
            if (spreads[i]) {
                paint.setColor(spreadColor);
                canvas.drawRect(left, top, left + columnWidth, top + rowHeight, paint);
            }
            int baseline = top + (rowHeight - (fm.bottom - fm.top)) / 2 - fm.top;
            paint.setColor(textColor);
            canvas.drawText(items[i], left + padding, baseline, paint);
        }
    }
}
