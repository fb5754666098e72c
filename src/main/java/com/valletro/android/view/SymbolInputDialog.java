/*
 * Builds the keypad entirely in code: the constructor turns KEY_ROWS into rows of buttons, each
 * tagged with its key value, and onClick reads that tag back to choose between digit entry and the
 * four command keys. Typed digits accumulate in input, which is copied to inputView after each
 * edit, and show empties both before each display.
 */
package com.valletro.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.getn.R;

/**
 * Numeric keypad for entering a stock code. OK hands the code to the SymbolInputListener and
 * closes the dialog; HK codes take up to 5 digits, mainland (A-share) codes up to 6.
 */
public class SymbolInputDialog extends Dialog implements View.OnClickListener {

    /**
     * Command keys use negative values so they never collide with the digits 0-9, which are stored
     * as their own value in the same button tag.
     */
    private static final int KEY_CLEAR = -1;
    private static final int KEY_DELETE = -2;
    private static final int KEY_OK = -3;
    private static final int KEY_CANCEL = -4;

    /**
     * Each inner array becomes one horizontal row; the last row has two keys, so its buttons come
     * out wider than those in the three-key rows.
     */
    private static final int[][] KEY_ROWS = {
            { 1, 2, 3 },
            { 4, 5, 6 },
            { 7, 8, 9 },
            { KEY_CLEAR, 0, KEY_DELETE },
            { KEY_CANCEL, KEY_OK } };

    private final StringBuilder input = new StringBuilder();
    private final TextView inputView;
    private boolean mainlandMode;
    private SymbolInputListener listener;

    public SymbolInputDialog(Context context) {
        this(context, false);
    }

    /**
     * @param mainlandMode true for mainland (6-digit) codes
     */
    public SymbolInputDialog(Context context, boolean mainlandMode) {
        super(context);
        this.mainlandMode = mainlandMode;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        inputView = new TextView(context);
        inputView.setGravity(Gravity.CENTER);
        inputView.setTextSize(24);
        layout.addView(inputView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        for (int[] keys : KEY_ROWS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int key : keys) {
                Button button = new Button(context);
                // The tag is the only link between a button and its key; onClick unboxes it to
                // choose the action.
                button.setTag(Integer.valueOf(key));
                switch (key) {
                case KEY_CLEAR:
                    button.setText(R.string.keypad_clear);
                    break;
                case KEY_DELETE:
                    button.setText(R.string.keypad_delete);
                    break;
                case KEY_OK:
                    button.setText(R.string.ok);
                    break;
                case KEY_CANCEL:
                    button.setText(R.string.cancel);
                    break;
                default:
                    button.setText(String.valueOf(key));
                    break;
                }
                button.setOnClickListener(this);
                row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            layout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(layout);
    }

    public final void setSymbolInputListener(SymbolInputListener listener) {
        this.listener = listener;
    }

    public final void setMainlandMode(boolean mainlandMode) {
        this.mainlandMode = mainlandMode;
    }

    /**
     * Each showing starts with an empty code.
     */
    @Override
    public void show() {
        input.setLength(0);
        inputView.setText("");
        super.show();
    }

    @Override
    public void onClick(View v) {
        int key = ((Integer) v.getTag()).intValue();
        switch (key) {
        case KEY_CLEAR:
            input.setLength(0);
            break;
        case KEY_DELETE:
            if (input.length() > 0) {
                input.setLength(input.length() - 1);
            }
            break;
        case KEY_CANCEL:
            dismiss();
            return;
        case KEY_OK:
            // OK with nothing typed is ignored and the dialog stays open, so parseInt never sees
            // an empty string.
            if (input.length() == 0) {
                return;
            }
            dismiss();
            if (listener != null) {
                // Only digits are ever appended, at most six, so the value fits an int; leading
                // zeros are lost, e.g. 00005 becomes 5.
                listener.onSymbolSelected(Integer.parseInt(input.toString()));
            }
            return;
        default:
            // The cap is checked only when a digit is pressed: switching to HK mode after typing
            // six digits keeps all six.
            if (input.length() < (mainlandMode ? 6 : 5)) {
                input.append(key);
            }
            break;
        }
        // Cancel and OK return early above because the dialog is closing; every other key ends
        // here to refresh the display.
        inputView.setText(input);
    }
}
