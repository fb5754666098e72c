package com.valletro.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.getn.R;

/**
 * Shows at most five study parameters, each with its own layout and edit field.
 */
public final class ChartParamDialog extends Dialog {

    private int paramCount = 0;

    /**
     * Construct the dialog window
     * @param context the context
     * @param listener the event listener
     */
    public ChartParamDialog(Context context, View.OnClickListener listener) {
        // The listener is shared by OK and Cancel, so it tells them apart by view id.
        super(context, R.style.Theme_CustomDialog);

        setContentView(R.layout.chart_param_dialog);
        
        findViewById(R.id.param_cancel).setOnClickListener(listener);
        findViewById(R.id.param_ok).setOnClickListener(listener);
    }

    /**
     * Set the parameter of the study
     * @param name the title of the dialog
     * @param initValue the default parameters
     */
    public final void setParams(String name, String[] initValue) {
        ((TextView) findViewById(R.id.text_view_title)).setText(name);

        // Set every text field to be invisible
        findViewById(R.id.layout_param1).setVisibility(View.GONE);
        // Everything is hidden first, so a call with fewer values than the previous one leaves no
        // stale fields visible.
        findViewById(R.id.layout_param2).setVisibility(View.GONE);
        findViewById(R.id.layout_param3).setVisibility(View.GONE);
        findViewById(R.id.layout_param4).setVisibility(View.GONE);
        findViewById(R.id.layout_param5).setVisibility(View.GONE);
        // Remembered so getParams returns as many values as were shown. Values beyond the fifth
        // are ignored for display but still counted.
        paramCount = initValue.length;

        // Show as many text fields as there are default parameters and initiate them
        if (initValue.length > 0) {
            findViewById(R.id.layout_param1).setVisibility(View.VISIBLE);
            ((EditText) findViewById(R.id.edit_text_param1)).setText(initValue[0]);
        }
        if (initValue.length >= 2) {
            findViewById(R.id.layout_param2).setVisibility(View.VISIBLE);
            ((EditText) findViewById(R.id.edit_text_param2)).setText(initValue[1]);
        }
        if (initValue.length >= 3) {
            findViewById(R.id.layout_param3).setVisibility(View.VISIBLE);
            ((EditText) findViewById(R.id.edit_text_param3)).setText(initValue[2]);
        }
        if (initValue.length >= 4) {
            findViewById(R.id.layout_param4).setVisibility(View.VISIBLE);
            ((EditText) findViewById(R.id.edit_text_param4)).setText(initValue[3]);
        }
        if (initValue.length >= 5) {
            findViewById(R.id.layout_param5).setVisibility(View.VISIBLE);
            ((EditText) findViewById(R.id.edit_text_param5)).setText(initValue[4]);
        }
    }
    
    /**
     * To get the parameter of the study
     * @return the value of the parameters within the parameter fields
     */
    public final String[] getParams() {
        // Before any setParams call this is an empty array. With more than five values, the slots
        // past the fifth stay null.
        String[] params = new String[paramCount];
        if (params.length > 0) {
            params[0] = ((EditText) findViewById(R.id.edit_text_param1)).getText().toString();
        }
        if (params.length >= 2) {
            params[1] = ((EditText) findViewById(R.id.edit_text_param2)).getText().toString();
        }
        if (params.length >= 3) {
            params[2] = ((EditText) findViewById(R.id.edit_text_param3)).getText().toString();
        }
        if (params.length >= 4) {
            params[3] = ((EditText) findViewById(R.id.edit_text_param4)).getText().toString();
        }
        if (params.length >= 5) {
            params[4] = ((EditText) findViewById(R.id.edit_text_param5)).getText().toString();
        }
        return  params;
    }
    
}
