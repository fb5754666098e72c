/*
 * Draws one row with a left-aligned text and a right-aligned text straight onto the canvas. The
 * setters store text, colours and the highlight flag and call invalidate so onDraw repaints, with
 * null text stored as empty. On the first draw onDraw creates the Paint, works out default x
 * positions and a shared baseline from the clip bounds, and reports the x positions once through
 * an optional PositionCallback.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class QuoteItemView extends View {
    private Paint paint = null;

    private int leftX = 0;
    private int leftBaseline = 0;

    private int rightX = 0;
    private int rightBaseline = 0;

    private int textPadding = 0;

    private String leftText = "";
    private String rightText ="";

    private int leftColor = 0xff000000;
    private int rightColor = 0xff000000;
    private int highlightColor = 0xff0000ff;
    private boolean highlighted = false;

    private PositionCallback positionListener;

    /**
     * Quote item view constructor
     * @param context context
     * @param attrs attributes
     */
    public QuoteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // setLayerType exists only from Honeycomb on, so the call is guarded by the SDK version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * @param color color
     */
    public final void setLeftColor(int color) {
        leftColor = color;
        invalidate();
    }

    /**
     * @param left left position of left text
     * @param right right position of right text
     */
    public final void setPositions(int left, int right) {
        // A position of 0 means unset: each coordinate is stored only while it is still 0, so the
        // first non-zero value wins and later calls are ignored, while passing 0 leaves onDraw to
        // pick the default.
        if (leftX == 0) {
            leftX = left;
        }

        if (rightX == 0) {
            rightX = right;
        }
    }

    /**
     * @param listener position callback
     */
    public final void setPositionListener(PositionCallback listener) {
        positionListener = listener;
    }

    /**
     * @param text text
     */
    public final void setLeftText(String text) {
        if (text == null) {
            leftText = "";
        } else {
            leftText = text;
        }
        invalidate();
    }

    /**
     * @param h highlight right text
     */
    public final void setHighlighted(boolean h) {
        highlighted = h;
        invalidate();
    }

    /**
     * @param color color
     */
    public final void setRightColor(int color) {
        rightColor = color;
        invalidate();
    }

    /**
     * @param text text
     */
    public final void setRightText(String text) {
        if (text == null) {
            rightText = "";
        } else {
            rightText = text;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This block runs only on the first draw, so later size changes do not move the positions
        // or the baseline.
        if (paint == null) {
            paint = new Paint();
            // Scales by density with integer arithmetic: at density 320 the text size is
            // 13*320/160 = 26 and the padding below is 2*320/160 = 4.
            paint.setTextSize(13 * canvas.getDensity() / 160);
            paint.setAntiAlias(true);

            Rect bound = new Rect();
            paint.getTextBounds("A", 0, 1, bound);

            textPadding = 2* canvas.getDensity() / 160;

            if (leftX == 0) {
                leftX = textPadding;
            }

            if (rightX == 0) {
                // The right text is right-aligned, so rightX is where it ends, inset from the
                // clip's right edge by the padding.
                rightX = canvas.getClipBounds().right - textPadding;
            }

            // bound.top is negative because it lies above the baseline, so this centres the
            // capital height vertically: with bottom 40 and top -18 the baseline is 40 - 22/2 =
            // 29, and the glyph spans 11 to 29, centred on 20.
            leftBaseline = canvas.getClipBounds().bottom - (canvas.getClipBounds().bottom + bound.top)/2;
            rightBaseline = leftBaseline;

            if (positionListener != null) {
                positionListener.onPositionsMeasured(leftX, rightX);
            }
        }

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(leftColor);
        canvas.drawText(leftText, leftX, leftBaseline, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        // The highlight colour replaces rightColor for the right text only; the left text keeps
        // leftColor.
        if (highlighted) {
            paint.setColor(highlightColor);
        } else {
            paint.setColor(rightColor);
        }
        canvas.drawText(rightText, rightX, rightBaseline, paint);

        super.onDraw(canvas);
    }
}
