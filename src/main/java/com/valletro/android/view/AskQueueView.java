package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ask side of the order queue: the same grid as BidQueueView, whose row flashes are cleared by
 * the AskFlashResetTask of the row.
 */
public class AskQueueView extends BidQueueView {

    public AskQueueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    Runnable createFlashReset(int index) {
        switch (index) {
        case 0: return new AskFlashResetTask0(this);
        case 1: return new AskFlashResetTask1(this);
        case 2: return new AskFlashResetTask2(this);
        case 3: return new AskFlashResetTask3(this);
        case 4: return new AskFlashResetTask4(this);
        case 5: return new AskFlashResetTask5(this);
        case 6: return new AskFlashResetTask6(this);
        case 7: return new AskFlashResetTask7(this);
        case 8: return new AskFlashResetTask8(this);
        case 9: return new AskFlashResetTask9(this);
        default: return null;
        }
    }
}
