/*
 * Clears every second-password field, enabled or not, then moves focus to the description text so
 * no field stays focused. The dialog stays open, since this listener is set straight on a button.
 */
package com.valletro.enterprise;

import android.view.View;
import android.widget.EditText;

import java.util.Iterator;

final class SecondPasswordClearListener implements View.OnClickListener {

    final SecondPasswordDialogShowListener dialogListener;

    SecondPasswordClearListener(SecondPasswordDialogShowListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void onClick(View view) {
        Iterator iterator = this.dialogListener.activity.secondPasswordInputs.iterator();
        while (iterator.hasNext()) {
            EditText current = (EditText) iterator.next();
            current.setText("");
        }
        this.dialogListener.activity.secondPasswordDescText.requestFocus();
    }
}
