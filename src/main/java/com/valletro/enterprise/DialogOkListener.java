package com.valletro.enterprise;

import android.content.DialogInterface;

/**
 * This class represents a dialog listener for the okay event.
 * 
 */
final class DialogOkListener implements DialogInterface.OnClickListener
{
    final EnterpriseBaseActivity activity;

    /**
     * Constructor of the class.
     * 
     * @param activity the base activity
     */
    DialogOkListener(EnterpriseBaseActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.onDataRefresh();
    }
}
