package com.valletro.enterprise;

import com.valletro.android.AppUtil;
import com.valletro.android.BackgroundTask;
import com.valletro.android.ConstantsHolder;
import com.valletro.dzh.MWinner;

/**
 * This class loads the text for the current login type and shows it on the login screen.
 * 
 */
public final class LoginIdLoader extends BackgroundTask
{
    final EnterpriseLoginActivity activity;

    public LoginIdLoader(EnterpriseLoginActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Returns the decoded text, or null when the fetch or decoding throws, so a failure leaves the
     * current label unchanged.
     */
    private String loadLoginId()
    {
        String result = null;
        try
        {
            MWinner app = (MWinner) activity.getApplication();
            // The login type from the settings indexes loginIdPageUrls directly; a value outside the
            // array throws and yields null.
            String data = AppUtil.fetchPageWithCookies(app, ConstantsHolder.loginIdPageUrls[activity.userSettings.getLanguage()]);
            result = new String(AppUtil.decodeUtf8(data));
        }
        catch (Exception e)
        {}
        return result;
    }

    @Override
    protected Object doInBackground(Object[] arg0)
    {
        return loadLoginId();
    }

    @Override
    protected void onPostExecute(Object arg0)
    {
        String result = (String) arg0;
        // A null result means the fetch failed, so the existing text is kept.
        if (result != null)
        {
            activity.changeMethodText.setText(result);
        }
    }

}
