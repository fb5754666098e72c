/*
 * Moves focus along the second-password fields as the user types. On a change that leaves text in
 * a field, it finds the focused field in secondPasswordInputs and records it on the activity. It
 * also records the next enabled field after it, parks focus on the description text, and posts
 * FocusRestoreTask to refocus them.
 */
package com.valletro.enterprise;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Iterator;

final class LoginFieldWatcher implements TextWatcher {

    final EnterpriseLoginActivity activity;

    LoginFieldWatcher(EnterpriseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable it) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence it, int start, int before, int count) {
        // A change that empties the field, such as a deletion, leaves focus where it is.
        if (it.length() > 0) {
            boolean found = false;
            // Both references are reset so a stale field from an earlier change is never
            // refocused.
            activity.testUserIdInput = null;
            activity.testPasswordInput = null;
            Iterator iterator = activity.secondPasswordInputs.iterator();
            while (true) {
                if (!iterator.hasNext()) break;
                EditText current = (EditText) iterator.next();
                // This test runs before the focus test, so the focused field itself is never
                // picked. Disabled fields are skipped: with A focused, B disabled and C enabled, C
                // is chosen. With no enabled field after it, testPasswordInput stays null.
                if (found && current.isEnabled()) {
                    activity.testPasswordInput = current;
                    break;
                }
                if (current.isFocused()) {
                    found = true;
                    activity.testUserIdInput = current;
                    activity.secondPasswordDescText.requestFocus();
                }
            }
            // Posting on the description view's queue delays the refocus until the current
            // text-change handling has finished.
            activity.secondPasswordDescText.post(new FocusRestoreTask(this));
        }
    }
}
