/*
 * Sets the shared static EnterpriseBaseActivity.session after a user info request. A complete
 * response is replaced by the records from AppUtil.fetchRecords for the application, while an
 * incomplete one is stored as is. On error the same fetchRecords value is used, so session is
 * assigned on every outcome.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.android.AppUtil;
import com.valletro.callback.PriceAdjuster;
import com.valletro.dzh.MWinner;

final class UserInfoCallback extends ResultCallback {

    final EnterpriseLoginActivity activity;

    UserInfoCallback(EnterpriseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        PriceAdjuster responseData = (PriceAdjuster) result;
        if (responseData.isComplete()) {
            EnterpriseBaseActivity.session = AppUtil.fetchRecords((MWinner) activity.getApplication());
        } else {
            EnterpriseBaseActivity.session = responseData;
        }
    }

    @Override
    public final void handleError(Exception e) {
        EnterpriseBaseActivity.session = AppUtil.fetchRecords((MWinner) activity.getApplication());
    }
}
