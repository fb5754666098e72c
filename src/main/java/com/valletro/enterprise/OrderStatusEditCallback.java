/*
 * Handles the reply to an order status edit for EnterpriseOrderStatusEditActivity. A complete
 * Validatable is reported with showResponseError, and complete or not, the result then goes to
 * OrderStatusEditResultRunnable on the UI thread unless the activity is finishing; exceptions go
 * to showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.Validatable;

final class OrderStatusEditCallback extends ResultCallback {
    final EnterpriseOrderStatusEditActivity activity;
    
    OrderStatusEditCallback(EnterpriseOrderStatusEditActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(Object result) {
        if (result instanceof Validatable) {
            final Validatable orderResult = (Validatable) result;
            
            if (orderResult.isComplete()) {
                activity.showResponseError(orderResult.getMessage(), orderResult.getDetail());
            }
            
            // There is no else here, so one response can produce both an error report and the
            // result runnable.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new OrderStatusEditResultRunnable(this, result));
            }
        }
    }
    
    @Override
    public void handleError(Exception e) {
        activity.showError(e);
    }
}
