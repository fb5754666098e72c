/*
 * Joins the enabled second-password fields into one string, stores it on the application's account
 * and announces it by broadcast. Fields are read in list order and disabled ones are skipped, so
 * fields holding "1", "2", a disabled one and "4" give "124". The first enabled empty field stops
 * the submit with a message, leaving the account unchanged and the dialog open.
 */
package com.valletro.enterprise;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valletro.dzh.MWinner;
import com.valletro.getn.R;

final class SecondPasswordSubmitListener implements View.OnClickListener {

    final SecondPasswordDialogShowListener dialogListener;

    SecondPasswordSubmitListener(SecondPasswordDialogShowListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void onClick(View view) {
        String secondPassword = "";
        int i = 0;
        while (true) {
            if (i >= dialogListener.activity.secondPasswordInputs.size()) break;
            EditText current = (EditText) dialogListener.activity.secondPasswordInputs.get(i);
            if (current.isEnabled()) {
                if (current.getText().length() > 0) {
                    secondPassword = secondPassword + current.getText();
                } else {
                    dialogListener.activity.showMessage("",
                            dialogListener.activity.getString(R.string.enterprise_input_second_password_empty));
                    return;
                }
            }
            i++;
        }
        ((MWinner) dialogListener.activity.getApplication()).getAccount().setSecondPassword(secondPassword);
        Intent intent = new Intent();
        intent.setAction("com.valletro.getn.action.TOPTRADER_SECOND_PASSWORD");
        dialogListener.activity.sendBroadcast(intent);
        dialogListener.activity.secondPasswordDialog.dismiss();
    }
}
