/*
 * Finishes text entry in the trading screen's input field when Enter is released: it hides the
 * keyboard, moves focus to a separate view and asks the activity to refresh its input state.
 */
package com.valletro.enterprise;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.valletro.android.AppUtil;
import com.valletro.getn.R;

final class TradingInputKeyListener implements View.OnKeyListener {
    
    final EnterpriseTradingActivity activity;
    
    TradingInputKeyListener(EnterpriseTradingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter key released in the input field
        if (v.getId() == R.id.layout_input_other &&
                event.getAction() == KeyEvent.ACTION_UP &&
                keyCode == KeyEvent.KEYCODE_ENTER) {
            
            final EditText text = (EditText) v;
            
            // Hide keyboard
            AppUtil.hideKeyboard(activity, text);
            
            activity.findViewById(R.id.layout_focus).requestFocus();
            
            text.getText().toString();
            
            activity.refreshInputState();
            
            // Returning true consumes the key; every other key, action or view returns false so
            // that default handling continues.
            return true;
        }
        return false;
    }
}
