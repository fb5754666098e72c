/*
 * Prepares login in the background: it migrates settings from the old database once, picks a proxy
 * from the network type, loads the service URL table (from the server when its version is newer
 * than the saved one, else from preferences), copies it onto the MWinner application and refreshes
 * the spread tables. doInBackground calls initSession, which returns 0 on success or null on
 * failure, and onPostExecute turns null into a network error dialog and 0 into
 * activity.requestLogin(). Each change to activity.userSettings is saved through AppPreferences
 * right after it is made.
 */
package com.valletro.enterprise;

import android.net.Proxy;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.BackgroundTask;
import com.valletro.android.model.ParamMap;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.storage.SettingsDatabase;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

final class LoginConfigTask extends BackgroundTask
{
    final EnterpriseLoginActivity activity;

    private LoginConfigTask(EnterpriseLoginActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The byte parameter is ignored; this constructor only forwards to the private one.
     */
    LoginConfigTask(EnterpriseLoginActivity activity, byte unused)
    {
        this(activity);
    }

    private Integer initSession()
    {
        // The success value; onPostExecute only tests for null, so any non-null Integer counts as
        // success.
        Integer result = 0;

        // starts at -1 so that up to four attempts are made
        int retryCount = -1;
        MWinner mwinnerApp = (MWinner) activity.getApplication();

        // Migration runs only while the stored data storage version is not 2, and the new version
        // is saved before anything else, so the migration is not repeated on later runs even if a
        // later step fails.
        if (activity.userSettings.getDataStorageVersion() != 2)
        {
            activity.userSettings.setDataStorageVersion(2);
            AppPreferences.saveDataStorageVersion(mwinnerApp, activity.userSettings);
            // Take over the values kept by the old database
            new SettingsDatabase(mwinnerApp).close();
            // The old values are read from SettingsDatabase static fields after the instance above
            // is opened and closed; a selectedIndex of -1 leaves the language unchanged.
            if (SettingsDatabase.selectedIndex != -1)
            {
                activity.userSettings.setLanguage(SettingsDatabase.selectedIndex);
                AppPreferences.saveLanguage(mwinnerApp, activity.userSettings);
            }
            // Codes are added from the last to the first, preferences are saved after each
            // addition, and any entry that fails to parse as an integer or to save is skipped
            // silently.
            for (int i = SettingsDatabase.primaryCodes.length - 1; i >= 0; i--)
            {
                try
                {
                    activity.userSettings.addMyPortfolio(Integer.parseInt(SettingsDatabase.primaryCodes[i]));
                    AppPreferences.saveMyPortfolio(mwinnerApp, activity.userSettings);
                }
                catch (Exception e)
                {}
            }
            // Search history codes get the same handling as the portfolio codes above.
            for (int i = SettingsDatabase.secondaryCodes.length - 1; i >= 0; i--)
            {
                try
                {
                    activity.userSettings.addLatestSearch(Integer.parseInt(SettingsDatabase.secondaryCodes[i]));
                    AppPreferences.saveLatestSearch(mwinnerApp, activity.userSettings);
                }
                catch (Exception e)
                {}
            }
        }

        mwinnerApp = (MWinner) activity.getApplication();
        String type = AppUtil.getNetworkName(mwinnerApp);
        mwinnerApp.setNetworkName(type);
        // On wifi no proxy is used; on other networks the system default proxy host and port are
        // taken.
        if (type.equals("wifi"))
        {
            mwinnerApp.setProxyHost(null);
            mwinnerApp.setProxyPort(0);
        }
        else
        {
            mwinnerApp.setProxyHost(Proxy.getDefaultHost());
            mwinnerApp.setProxyPort(Proxy.getDefaultPort());
            // Example: a default port of -1 is replaced by 80, while the host stays as returned.
            if (mwinnerApp.getProxyPort() < 0)
            {
                mwinnerApp.setProxyPort(80);
            }
        }

        // Each pass repeats the whole configuration fetch; only SocketTimeoutException and
        // UnknownHostException lead to another pass, any other exception returns null at once, and
        // after the last failed pass the loop ends and null is returned.
        while (retryCount < 3)
        {
            try
            {
                mwinnerApp.setConnectionState(0);

                Hashtable<String, String> settings = null;

                // Fetch the URL settings only when the server has a newer version,
                // otherwise use the saved ones
                String configUrl = ApiUrls.getAppUrlVersionUrl();
                String receivedData = AppUtil.fetchPageWithCookies(mwinnerApp, configUrl);

                String appVersionPage = new String(receivedData);
                ParamMap appVersionPageParam = new ParamMap(appVersionPage);
                // If Version is not a number, parseInt throws, and because that is neither a
                // timeout nor an unknown host the method returns null without another attempt.
                int appVersion = Integer.parseInt(appVersionPageParam.getParam("Version"));
                // The server IP is stored on the activity on every attempt, before the version
                // check.
                activity.serverIp = appVersionPageParam.getParam("IP");
                // Example: with a saved link version of 3, a server Version of 4 fetches and saves
                // a fresh URL table, while a Version of 3 or less reuses the saved one.
                if (appVersion > activity.userSettings.getDataLinkVersion())
                {
                    configUrl = ApiUrls.getUrlSettingUrl();
                    receivedData = AppUtil.fetchPageWithCookies(mwinnerApp, configUrl);
                    String urlSettingPage = new String(receivedData);
                    ParamMap urlSettingPageParam = new ParamMap(urlSettingPage);
                    // The table is rebuilt with the same eighteen keys that are read back into the
                    // application below; Hashtable throws on a null value, so a parameter that
                    // comes back null ends the method with null through the generic catch.
                    settings = new Hashtable<String, String>();
                    settings.put("Login", urlSettingPageParam.getParam("Login"));
                    settings.put("SessionIDAndTS", urlSettingPageParam.getParam("SessionIDAndTS"));
                    settings.put("DelayQuote", urlSettingPageParam.getParam("DelayQuote"));
                    settings.put("DelayTop20", urlSettingPageParam.getParam("DelayTop20"));
                    settings.put("DelayWatchList",
                            urlSettingPageParam.getParam("DelayWatchList"));
                    settings.put("DelayNewsHeadline",
                            urlSettingPageParam.getParam("DelayNewsHeadline"));
                    settings.put("DelayNewsContent",
                            urlSettingPageParam.getParam("DelayNewsContent"));
                    settings.put("RTQuote", urlSettingPageParam.getParam("RTQuote"));
                    settings.put("RTTop20", urlSettingPageParam.getParam("RTTop20"));
                    settings.put("RTWatchList", urlSettingPageParam.getParam("RTWatchList"));
                    settings.put("RTNewsHeadline", urlSettingPageParam.getParam("RTNewsHeadline"));
                    settings.put("RTNewsContent", urlSettingPageParam.getParam("RTNewsContent"));
                    settings.put("Index", urlSettingPageParam.getParam("Index"));
                    settings.put("StockSearch", urlSettingPageParam.getParam("StockSearch"));
                    settings.put("ChartUrl", urlSettingPageParam.getParam("ChartUrl"));
                    settings.put("EN", urlSettingPageParam.getParam("EN"));
                    settings.put("TC", urlSettingPageParam.getParam("TC"));
                    settings.put("SC", urlSettingPageParam.getParam("SC"));

                    AppPreferences.saveDataLink(mwinnerApp, settings);
                    // The new version is saved only after its URL settings, so a failed fetch is
                    // tried again on the next run.
                    activity.userSettings.setDataLinkVersion(appVersion);
                    AppPreferences.saveDataLinkVersion(mwinnerApp, activity.userSettings);
                }
                else
                {
                    settings = AppPreferences.loadDataLink(mwinnerApp);
                }

                // Every service URL on the application is replaced from the table, whichever
                // branch produced it.
                mwinnerApp.setLogonUrl(settings.get("Login"));
                mwinnerApp.setSessionUrl(settings.get("SessionIDAndTS"));
                mwinnerApp.setDelayQuoteUrl(settings.get("DelayQuote"));
                mwinnerApp.setDelayTop20Url(settings.get("DelayTop20"));
                mwinnerApp.setDelayWatchListUrl(settings.get("DelayWatchList"));
                mwinnerApp.setDelayNewsHeadlineUrl(settings.get("DelayNewsHeadline"));
                mwinnerApp.setDelayNewsContentUrl(settings.get("DelayNewsContent"));
                mwinnerApp.setRtQuoteUrl(settings.get("RTQuote"));
                mwinnerApp.setRtTop20Url(settings.get("RTTop20"));
                mwinnerApp.setRtWatchListUrl(settings.get("RTWatchList"));
                mwinnerApp.setRtNewsHeadlineUrl(settings.get("RTNewsHeadline"));
                mwinnerApp.setRtNewsContentUrl(settings.get("RTNewsContent"));
                mwinnerApp.setIndexUrl(settings.get("Index"));
                mwinnerApp.setStockSearchUrl(settings.get("StockSearch"));
                mwinnerApp.setChartUrl(settings.get("ChartUrl"));
                mwinnerApp.setEnUrl(settings.get("EN"));
                mwinnerApp.setTcUrl(settings.get("TC"));
                mwinnerApp.setScUrl(settings.get("SC"));

                String spreadUrl = ApiUrls.getSpreadUrl();
                String responseStr = AppUtil.fetchPageWithCookies(mwinnerApp, spreadUrl);
                HashMap<String, String> spreadMap = new HashMap<String, String>();
                // The spread response is a '|'-separated list of 'key;value' pairs, for example
                // "A;1|B;2" maps A to 1 and B to 2; a repeated key keeps its last value, and a
                // null or empty response leaves the map empty.
                if (responseStr != null && !responseStr.equals(""))
                {
                    CountingTokenizer st1 = TokenizerFactory.create(responseStr, "|");
                    while (st1.hasNext())
                    {
                        CountingTokenizer st2 = TokenizerFactory.create(st1.nextToken(), ";");
                        spreadMap.put(st2.nextToken(), st2.nextToken());
                    }
                }

                // retrieve available spread table
                String spreadTableUrl = ApiUrls.getSpreadTableUrl();
                responseStr = AppUtil.fetchPageWithCookies(mwinnerApp, spreadTableUrl);
                List<String> spreadTableList = new ArrayList<String>();
                // The spread table list is ';'-separated and kept in order; a null or empty
                // response gives an empty list.
                if (responseStr != null && !responseStr.equals(""))
                {
                    CountingTokenizer st = TokenizerFactory.create(responseStr, ";");
                    while (st.hasNext())
                    {
                        spreadTableList.add(st.nextToken());
                    }
                }

                // Both spread structures are stored and saved even when empty.
                activity.userSettings.setSpreadTable(spreadMap);
                activity.userSettings.setSpecialSpread(spreadTableList);
                AppPreferences.saveSpreadTable(mwinnerApp, activity.userSettings);
                AppPreferences.saveSpecialSpread(mwinnerApp, activity.userSettings);

                // Reaching this line is the only way the method reports success, with result still
                // 0.
                return result;
            }
            catch (SocketTimeoutException e)
            {}
            catch (UnknownHostException e)
            {}
            catch (Exception e)
            {
                return null;
            }
            // The counter advances only after one of the two network exceptions above.
            retryCount++;
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] arg0)
    {
        return initSession();
    }

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected void onPostExecute(Object arg0)
    {
        // The cast accepts null, which is how initSession signals failure.
        Integer ret = (Integer) arg0;
        if (ret == null)
        {
            // The dialog is kept on the activity, which is also its dismiss listener, so closing
            // it calls back into the activity.
            activity.alertDialog = AppUtil.buildAlertDialog(activity, activity
                    .getString(R.string.network_error_title), activity
                    .getString(R.string.network_error), activity.getString(R.string.ok), null);
            activity.alertDialog.setOnDismissListener(activity);
            activity.alertDialog.show();
        }
        else
        {
            // Only a successful setup goes on to the login request.
            activity.requestLogin();
        }
    }

}
