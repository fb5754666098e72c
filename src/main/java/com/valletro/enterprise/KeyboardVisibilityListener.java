/*
 * Guesses whether the soft keyboard is open from layout height changes and hides the activity's
 * poweredByView while it is, showing it again when it closes. The activity's enabled flag
 * remembers the last guess, so visibility changes only on a transition between states.
 */
package com.valletro.enterprise;

import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EnterpriseTradingActivity activity;
    final View view;

    KeyboardVisibilityListener(EnterpriseTradingActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {

        // Example: a root of 1920 px and a view of 1100 px give 820, above the threshold, so the
        // keyboard is treated as shown.
        final int heightDiff = view.getRootView().getHeight() - view.getHeight();

        if (heightDiff > 100) {
            // if more than 100 pixels,
            // its probably a keyboard.
            if (!activity.enabled && activity.poweredByView != null) {
                activity.poweredByView.setVisibility(View.GONE);
            }
            activity.enabled = true;

        } else {
            if (activity.enabled) {
                if (activity.poweredByView != null) {
                    activity.poweredByView.setVisibility(View.VISIBLE);
                }
            }
            activity.enabled = false;
        }
    }
}
