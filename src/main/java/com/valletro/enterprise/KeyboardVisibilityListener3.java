package com.valletro.enterprise;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Hides the powered-by view while the soft keyboard is visible and shows it
 * again once the keyboard is hidden.
 */
final class KeyboardVisibilityListener3 implements ViewTreeObserver.OnGlobalLayoutListener {
    final EnterpriseDepositActivity activity;
    final View view;

    KeyboardVisibilityListener3(EnterpriseDepositActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        final Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int heightDiff = view.getRootView().getHeight() - r.height();
        // The visible frame shrinks when the soft keyboard opens, so a height gap above 100 pixels
        // is treated as keyboard shown.
        if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
            if (!activity.submitting) {
                if (activity.poweredByView != null) {
                    activity.poweredByView.setVisibility(View.GONE);
                }
            }
            // The submitting flag records the last seen keyboard state, so visibility changes only
            // on a transition and not on every layout pass.
            activity.submitting = true;
        } else {
            if (activity.submitting) {
                if (activity.poweredByView != null) {
                    activity.poweredByView.setVisibility(View.VISIBLE);
                }
            }
            // Cleared here so the next keyboard opening hides the view again.
            activity.submitting = false;
        }
    }
}
