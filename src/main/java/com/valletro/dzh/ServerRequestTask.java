/*
 * Runs one server request in the background. params[0] is a request code and the other entries are
 * URLs. fetchResults fetches each page and parses it into a list according to the code. For a
 * fixed set of codes it delegates parsing to activity.loadItems. Any exception restarts the
 * attempt, up to four tries, after which the result is null. onPostExecute then handles login
 * ("13"), logout ("14"), the activation letter ("51") and the access code ("54") itself; other
 * results go to activity.onDataReceived. requestCode is written during the fetch and read
 * afterwards, so onPostExecute's branch always follows the code last fetched.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.valletro.android.AppUtil;
import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.BackgroundTask;
import com.valletro.android.ConstantsHolder;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.CodeEntry;
import com.valletro.android.model.CodeName;
import com.valletro.android.model.CompanyNews;
import com.valletro.android.model.ParamMap;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.WatchItem;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;
import com.valletro.getn.R;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * An asynchronous task which fetches data for a request code from the server.
 * Executed on a separate thread from UI to prevent UI freezing.
 * The parsed result is forwarded to BaseActivity.
 */
@SuppressWarnings("unchecked")
public class ServerRequestTask extends BackgroundTask {

    /**
     * The screen that started the request; its loading dialog, settings and callbacks are used in
     * both phases.
     */
    final BaseActivity activity;
    /**
     * Stays null until the first attempt reads params[0]. A null value makes onPostExecute show
     * status dialog 8.
     */
    String requestCode = null;

    public ServerRequestTask(BaseActivity anActivity) {
        this.activity = anActivity;
    }

    @Override
    protected final void onPostExecute(Object listObj) {
        // Null after four failed attempts, for code "59", and for any code fetchResults does not
        // recognise.
        List list = (List) listObj;

        // Dismissed before any branch, so the dialog closes whether the request succeeded or not.
        activity.loadingDialog.dismiss();
        if (list != null && this.requestCode != null) {

            // Login reply. fetchResults copied the reply into the app's shared ChartSettings, so
            // list.get(0) is that same object. Its grid colour holds Valid and its legend colour
            // holds Error_Code.
            if (this.requestCode.equals("13")) {
                MWinner app = (MWinner) activity.getApplication();
                ChartSettings settings = (ChartSettings) list.get(0);
                if (settings.getGridColor().equals("0")) {
                    // Valid "0" with Error_Code "011" asks for account activation, with the
                    // returned Email prefilled. Any other error code with Valid "0" counts as a
                    // failed login.
                    if (settings.getLegendColor().equals("011")) {
                        activity.dismissProgress();

                        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_account_activation, null);
                        activity.inputField = ((EditText) dialogView.findViewById(R.id.edit_text_email));
                        activity.inputField.setText(settings.getAxisColor());

                        // The confirm-labelled button runs SaveInputClickListener with these
                        // settings; the cancel-labelled one only closes the dialog.
                        activity.alertDialog = new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.account_activation))
                        .setView(dialogView)
                        .setPositiveButton(R.string.cancel, null)
                        .setNegativeButton(R.string.confirm, new SaveInputClickListener(this, settings))
                        .create();
                        activity.alertDialog.show();
                    } else {
                        Log.v ("BaseActivity", "Login Fail: -1");
                        app.setLoggedIn(false);
                        activity.dismissProgress();
                        AppUtil.openActivity(activity, ConstantsHolder.disclaimerActivityClass);
                    }
                } else {

                    // The selected index holds the reply's AL value. With 0, 1 or 4 the settings
                    // are kept but the user is marked not logged in. Either way the screen moves
                    // on to the disclaimer activity.
                    if (settings.getSelectedIndex() == 0 || settings.getSelectedIndex() == 1 || settings.getSelectedIndex() == 4) {
                        Log.v ("BaseActivity", "Login Fail:" + settings.getSelectedIndex());
                        app.setLoggedIn(false);
                        app.setChartSettings(settings);
                        activity.dismissProgress();
                        AppUtil.openActivity(activity, ConstantsHolder.disclaimerActivityClass);
                    } else {
                        app.setLoggedIn(true);
                        app.setChartSettings(settings);
                        Log.v ("BaseActivity", "Login Success");
                        AppUtil.openActivity(activity, ConstantsHolder.disclaimerActivityClass);
                    }

                    // Only a Valid "1" login goes on to fetch the server time ("59"), which fills
                    // AppUtil.timeOffset.
                    ServerRequestTask task = new ServerRequestTask(activity);
                    task.execute(new String[] { "59", ApiUrls.getServerDateTimeUrl()});
                }
            } else if (this.requestCode.equals("14")) {
                // Logout. The login flag and chart settings are cleared, and the home tab is reset
                // to 0 and saved, before the user is told.
                MWinner app = (MWinner) activity.getApplication();
                app.setLoggedIn(false);
                app.setChartSettings((ChartSettings)null);
                activity.settings.setHomeTab(0);
                AppPreferences.saveHomeTab(activity, activity.settings);
                
                // With no pending logoutMessage, dialog 6 is shown. Otherwise that message is
                // shown and the activity is told it was shown.
                if (activity.logoutMessage == null) {
                    AppUtil.openDialogActivity(activity, 6);
                } else {
                    AppUtil.openMessageDialog(activity, activity.logoutMessage);
                    activity.onLogoutMessageShown();
                }
            } else if (this.requestCode.equals("51")) {
                // Send request activation letter result.
                String message = "";
                // The raw reply page is parsed here. For example, "-2" gives the send error, "-1"
                // and "0" give the system error, and any other integer gives the success message.
                int result = Integer.parseInt((String) list.get(0));

                switch (result) {
                case -1:
                case  0: message = activity.getString(R.string.account_activation_message_system_error); break;
                case -2: message = activity.getString(R.string.account_activation_message_send_error); break;
                default: message = activity.getString(R.string.account_activation_message_success); break;
                }

                // Any dialog still open, such as the activation input, is closed first, so only
                // the result dialog stays up.
                if (activity.alertDialog != null)
                    activity.alertDialog.dismiss();

                activity.alertDialog = AppUtil.buildDialog((Context) activity, message, activity.getString(R.string.confirm), (DialogInterface.OnClickListener) null);
                activity.alertDialog.show();
            } else if (this.requestCode.equals("54")) {
                ((MWinner) activity.getApplication()).setAccessCode((String) list.get(0));
                // The first '|' field of the reply becomes the app's access code before the screen
                // loads its related data.
                activity.loadRelatedData();
            } else {
                // Every other non-null result, including empty lists, goes to the screen.
                activity.onDataReceived(this.requestCode, list);
            }
        } else if (this.requestCode != null && (this.requestCode.equals("25") ||
                this.requestCode.equals("23") ||
                this.requestCode.equals("24") ||
                this.requestCode.equals("2") ||
                this.requestCode.equals("59"))) {
            // do nothing.
        } else {
            // A null list, or an unknown request code, reaches this dialog unless the code is one
            // of the silent ones above.
            activity.showStatusDialog(8);
        }
    }
    @Override
    protected final void onPreExecute() {}

    @Override
    protected final Object doInBackground(Object[] params) {
        // Copies the Object[] arguments into a String[]. An argument that is not a String throws
        // ArrayStoreException here, before any fetch.
        return fetchResults(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    private List fetchResults(String... params) {
        List list = null;
        // Starting at -1, attempts run with i = -1, 0, 1 and 2. That makes four tries before the
        // else branch returns null.
        int i = -1; // number of retries

        while (true) {

            try {
                if (i < 3) {
                    // Each attempt records its params on the activity.
                    activity.lastRequestParams = params;

                    // retrieve code
                    String code = params[0];
                    this.requestCode = code;
                    MWinner app = (MWinner) activity.getApplication();

                    // For these codes the fetched page text goes unparsed to activity.loadItems,
                    // which runs here in the background. Its exceptions trigger a retry like any
                    // other failure.
                    if(code.equals("40") || code.equals("46") || code.equals("47") || code.equals("48") || code.equals("41") || code.equals("42") || code.equals("43") || code.equals("44") || code.equals("45") || code.equals("49") || code.equals("50") || code.equals("27") || code.equals("12") || code.equals("29") || code.equals("37") || code.equals("22") || code.equals("18") || code.equals("19") || code.equals("28") || code.equals("36") || code.equals("39") || code.equals("31") || code.equals("32") || code.equals("33") || code.equals("52") || code.equals("53") || code.equals("30") || code.equals("38") || code.equals("56") || code.equals("57")) {
                        // parsing of these codes is done by the activity
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));
                        list = activity.loadItems(code, data);
                    } else if (code.equals("59")) {
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        try {
                            // The server sends seconds, and appending "000" turns them into
                            // milliseconds. For example, "120" gives 120000 ms minus the local
                            // clock. If the reply does not parse, timeOffset keeps its old value,
                            // and the list stays null.
                            AppUtil.timeOffset = Long.parseLong(data + "000") - System.currentTimeMillis();
                        } catch (Exception e) {
                        }
                    } else if (code.equals("13")) {
                        // retrieve page from server
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        // The login reply is read as named parameters.
                        ParamMap responseMap = new ParamMap(data);
 
                        list = new Vector();
                        // Only the values "1" and "0" add an entry. Any other value leaves the
                        // list empty, and onPostExecute's list.get(0) for code 13 would then
                        // throw. If getParam returned null, the equals call here would throw and
                        // the request would be retried.
                        if (responseMap.getParam("Valid").equals("1")) {
                            
                            
                            // The app's existing ChartSettings is filled in place, so it must
                            // already be set, or the null access throws and the attempt is
                            // retried. A numeric field that does not parse also throws and
                            // retries.
                            ChartSettings mChartSettings = app.getChartSettings();
                            mChartSettings.setGridColor(responseMap.getParam("Valid"));                            
                            mChartSettings.setXLabel(responseMap.getParam("MID"));
                            mChartSettings.setYLabel(responseMap.getParam("SID"));
                            mChartSettings.setZLabel(responseMap.getParam("PG"));
                            mChartSettings.setHeight(Integer.parseInt(responseMap.getParam("LoginChkInt")));
                            // StrmUpdInt is stored as the left margin; MWinnerService reads it
                            // back there as the refresh interval in seconds.
                            mChartSettings.setMarginLeft(Integer.parseInt(responseMap.getParam("StrmUpdInt")));
                            mChartSettings.setMarginRight(Integer.parseInt(responseMap.getParam("SoTimeout")));
                            mChartSettings.setLegendText(responseMap.getParam("TS"));
                            mChartSettings.setLegendColor(responseMap.getParam("Error_Code"));
                            // AL goes into the selected index, which onPostExecute tests for 0, 1
                            // and 4. The quote requests "0", "58" and "60" test it for 1.
                            mChartSettings.setSelectedIndex(Integer.parseInt(responseMap.getParam("AL")));                            
                            mChartSettings.setWidth(Integer.parseInt(responseMap.getParam("Future")));
                            mChartSettings.setShowLegend(Integer.parseInt(responseMap.getParam("TenD")) == 1);
                            // Shanghai / Shenzhen A-share snapshot levels and the US quote source.
                            mChartSettings.setPointSize(Integer.parseInt(responseMap.getParam("SHSnapshot")));
                            mChartSettings.setMaxPoints(Integer.parseInt(responseMap.getParam("SZSnapshot")));
                            mChartSettings.setLineWidth(Integer.parseInt(responseMap.getParam("USQuote")));
                            list.add(mChartSettings);
                        } else if(responseMap.getParam("Valid").equals("0")){
                            // A rejected login keeps only Valid, Error_Code and Email, which
                            // onPostExecute needs for the activation dialog.
                            ChartSettings mChartSettings = app.getChartSettings();
                            mChartSettings.setGridColor(responseMap.getParam("Valid"));
                            mChartSettings.setLegendColor(responseMap.getParam("Error_Code"));
                            mChartSettings.setAxisColor(responseMap.getParam("Email"));
                            list.add(mChartSettings);
                        }
                    } else if (code.equals("14")) {
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        ParamMap map = new ParamMap(data);
                        map.getParam("Status");

                        // An empty but non-null list is enough for onPostExecute to run the logout
                        // steps.
                        list = new Vector();
                    } else if (code.equals("54")) {
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));
                        // Only the first '|' field of the reply is kept.
                        String result = TokenizerFactory.create(data, "|").nextToken();

                        list = new Vector();
                        list.add(result);
                    } else if (code.equals("17")) {
                        // Get My Watchlist codes.
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        CountingTokenizer token;
                        list = new Vector();

                        try {
                            // The reply is split on '#'. The first part is skipped, and the second
                            // part holds the '|'-separated watch codes.
                            token = TokenizerFactory.create(data, "#");
                            token.nextToken();
                            token = TokenizerFactory.create(token.nextToken(), "|");

                            String token2;
                            while (token.hasNext()) {
                                // Codes that are blank after trimming are skipped.
                                token2 = token.nextToken().trim();

                                if (token2 != null && !token2.equals(""))
                                    list.add(new WatchItem(token2));
                            }
                        } catch (Exception e) {}
                    } else if (code.equals("55")) {
                        // Get My Watchlist item name
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        CountingTokenizer token;
                        list = new Vector();

                        try {
                            // Item names come as '|' records with no '#' header, each trimmed and
                            // turned into a CodeEntry unless blank.
                            token = TokenizerFactory.create(data, "|");
                            String token2;

                            while (token.hasNext()) {
                                token2 = token.nextToken().trim();

                                if (token2 != null && !token2.equals(""))
                                    list.add(new CodeEntry(token2));
                            }
                        } catch (Exception e) {}
                    } else if (code.equals("58")) {
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        list = new Vector();

                        // A guest, missing settings, or an AL other than 1 returns an empty list
                        // without parsing the page.
                        if (!app.isGuestMode() && app.getChartSettings() != null && app.getChartSettings().getSelectedIndex() == 1) {
                            CountingTokenizer token = TokenizerFactory.create(data, "#");
                            // The reply reads status#interval#market|.... For example,
                            // "100#15#E|..." gives market code "E" and refresh interval 15. A
                            // status other than 100 or 203 leaves the list empty.
                            String param0 = token.nextToken();
                            int param1 = Integer.parseInt(token.nextToken());

                            if (param0.equals("100") || param0.equals("203")) {
                                token = TokenizerFactory.create(token.nextToken(), "|");
                                String exchange = token.nextToken();
                                StockQuote2 count = new StockQuote2();
                                count.setMarketCode(exchange);
                                count.setRefreshInterval(param1);
                                list.add(count);
                            }
                        }
                    } else if (code.equals("60")) {
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        list = new Vector();

                        if (!app.isGuestMode() && app.getChartSettings() != null && app.getChartSettings().getSelectedIndex() == 1) {
                            CountingTokenizer token = TokenizerFactory.create(data, "#");
                            String param0 = token.nextToken();
                            int param1 = Integer.parseInt(token.nextToken());

                            // This request also accepts status 101, which "58" does not.
                            if (param0.equals("100") || param0.equals("101") || param0.equals("203")) {
                                token = TokenizerFactory.create(token.nextToken(), "|");
                                String exchange = token.nextToken();
                                StockQuote2 count = new StockQuote2();
                                count.setMarketCode(exchange);
                                count.setRefreshInterval(param1);
                                list.add(count);
                            }
                        }
                    } else if (code.equals("0")) {
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        list = new Vector();

                        // Outside the AL 1 member case, the whole page is parsed as one
                        // StockQuote2.
                        if (!app.isGuestMode() && app.getChartSettings() != null && app.getChartSettings().getSelectedIndex() == 1) {
                            CountingTokenizer token = TokenizerFactory.create(data, "#");
                            String param0 = token.nextToken();
                            int param1 = Integer.parseInt(token.nextToken());

                            if (param0.equals("100") || param0.equals("203")) {

                                token = TokenizerFactory.create(token.nextToken(), "|");
                                String exchange = token.nextToken();

                                // After the market code, the next '|' field holds the quote
                                // itself.
                                StockQuote2 quote = new StockQuote2(token.nextToken());
                                quote.setMarketCode(exchange);
                                quote.setRefreshInterval(param1);
                                list.add(quote);
                            }
                            else if(param0.equals("201") || param0.equals("202")){
                                StockQuote2 quote = new StockQuote2();
                                quote.setStockCode("-202");
                                list.add(quote);
                            } else {
                                StockQuote2 quote = new StockQuote2();
                                quote.setStockCode("-1");
                                list.add(quote);
                            }
                        } else {
                            list.add(new StockQuote2(data));
                        }
                    } else if (code.equals("26")) {
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        list = new Vector();

                        // A blank page returns an empty list at once, which skips parsing and ends
                        // the retry loop.
                        if (data.trim().equals(""))
                            return list;

                        StockQuote2 quote = new StockQuote2(data, 9);

                        list.add(quote);
                    } else if (code.equals("23")) {

                        list = new Vector();

                        // Each non-null URL from params[1] onward is fetched in turn, and all
                        // quotes go into one list.
                        for (int count = 1; count < params.length; count++) {
                            if (params[count] == null)
                                continue;

                            String data = new String(AppUtil.fetchPageWithCookies(app, params[count]));

                            // Each page reads header#quotes#name, with quote records separated by
                            // '+'. A page with no quotes part is skipped.
                            CountingTokenizer main = TokenizerFactory.create(data, "#");
                            main.nextToken();
                            if (!main.hasNext()) {
                                continue;
                            }

                            CountingTokenizer token = TokenizerFactory.create(main.nextToken(), "+");

                            while (token.hasNext()) {
                            	StockQuote2 quote = new StockQuote2(token.nextToken(), 6);

                                // Records that parse to stock code "-1" are dropped.
                                if (!quote.getStockCode().equals("-1"))
                                    list.add(quote);
                            }

                            if (!main.hasNext() || list.size() <= 0)
                                continue;

                            // The name part is set on the first quote of the whole list, so with
                            // several pages each later name replaces the earlier one.
                            StockQuote2 quote = (StockQuote2) list.get(0);
                            quote.setStockName(main.nextToken());
                        }
                    } else if (code.equals("24")) {
                        // Taken once before any fetch, so every page stamps the same time.
                        long currentTime = System.currentTimeMillis();
                        list = new Vector();

                        for (int index = 1; index < params.length; index++) {
                            if (params[index] == null)
                                continue;

                            String data = new String(AppUtil.fetchPageWithCookies(app, params[index]));

                            CountingTokenizer main = TokenizerFactory.create(data, "#");
                            main.nextToken();

                            if (!main.hasNext()) {
                                continue;
                            }
                            CountingTokenizer token = TokenizerFactory.create(main.nextToken(), "+");

                            while (token.hasNext()) {
                                // Same layout as "23", but records are parsed in format 7 and the
                                // first quote also gets the timestamp.
                                StockQuote2 quote = new StockQuote2(token.nextToken(), 7);

                                if (!quote.getStockCode().equals("-1"))
                                    list.add(quote);
                            }

                            if (!main.hasNext() || list.size() <= 0)
                                continue;

                            ((StockQuote2) list.get(0)).setStockName(main.nextToken());
                            ((StockQuote2) list.get(0)).setTimestamp(currentTime);
                        }
                    } else if (code.equals("1")) {
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        list = new Vector();

                        // Each '#' part is one quote record in format 1. Records that parse to
                        // code "-1" are dropped.
                        CountingTokenizer token = TokenizerFactory.create(data, "#");

                        while(token.hasNext()) {
                            StockQuote2 quote = new StockQuote2(token.nextToken(), 1);

                            if(!quote.getStockCode().equals("-1"))
                                list.add(quote);
                        }
                    }
                    else if (code.equals("2")) {
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        list = new Vector();

                        // Parsed the same way as code "1".
                        CountingTokenizer token = TokenizerFactory.create(data, "#");

                        StockQuote2 quote;

                        while(token.hasNext()) {
                            quote = new StockQuote2(token.nextToken(), 1);

                            if(!quote.getStockCode().equals("-1"))
                                list.add(quote);
                        }
                    } else if (code.equals("4")) {
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));
                        ParamMap map = new ParamMap(data);

                        list = new Vector();
                        try {
                            // TotalPageCount caps the number of items, and a missing Symbol with a
                            // suffix ends the list early. For example, a count of 3 with only
                            // Symbol, Desp, Symbol1 and Desp1 gives 2 quotes. A missing or
                            // non-numeric count ends parsing with whatever was added.
                            int count = Integer.parseInt(map.getParam("TotalPageCount"));

                            for (int index = 0; index < count; index++) {
                                StockQuote2 quote;
                                if (index > 0) {
                                    if (map.getParam("Symbol" + index) == null)
                                        break;
                                    quote = new StockQuote2(map.getParam("Symbol" + index), map.getParam("Desp" + index));
                                } else {
                                    // The first item uses the keys without a suffix, and later
                                    // items append their index.
                                    quote = new StockQuote2(map.getParam("Symbol"), map.getParam("Desp"));
                                }

                                list.add(quote);
                            }
                        } catch (Exception e) {}

                    } else if (code.equals("25")) {
                        long currentTime = System.currentTimeMillis();
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        list = new Vector();

                        // The reply reads header#x#records#name. The first two parts are skipped,
                        // and the records are separated by '='.
                        CountingTokenizer main = TokenizerFactory.create(data, "#");
                        CountingTokenizer token;
                        main.nextToken();
                        main.nextToken();
                        token = TokenizerFactory.create(main.nextToken(), "=");

                        while (token.hasNext()) {
                            list.add(new StockQuote2(token.nextToken(), 8));
                        }

                        // As with "24", an optional trailing part names the first quote and stamps
                        // it with the time taken before the fetch.
                        if (main.hasNext() && list.size() > 0) {
                            ((StockQuote2) list.get(0)).setStockName(main.nextToken());
                            ((StockQuote2) list.get(0)).setTimestamp(currentTime);
                        }

                    } else if (code.equals("16")) {

                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));
                        // Each '#' part is one quote record in format 5. Records that parse to
                        // code "-1" are dropped.
                        CountingTokenizer map = TokenizerFactory.create(data, "#");
                        list = new Vector();

                        while (map.hasNext()) {
                            StockQuote2 quote = new StockQuote2(map.nextToken(), 5);

                            if (!quote.getStockCode().equals("-1"))
                                list.add(quote);
                        }

                    } else if(code.equals("21")){

                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));
                        ParamMap map = new ParamMap(data);

                        list = new Vector();

                        // The reply is read as unsuffixed keys for item 0 and keys ending in the
                        // index for later items. The loop stops at the first missing desp key.
                        map.getParam("region");
                        int count = 0;
                        float tmpPercentage;

                        while(true){
                            StockQuote2 quote = new StockQuote2();
                            String percentage;

                            if(count > 0){
                                if(map.getParam("desp" + count) == null)
                                    break;
                                percentage = map.getParam("change" + count);
                                // A change value that does not parse as a float throws, and the
                                // whole request is retried.
                                tmpPercentage = Float.parseFloat(percentage);

                                quote.setSymbol(map.getParam("desp" + count));
                                quote.setPrice(map.getParam("last_fig" + count));
                                quote.setStockCode(map.getParam("symbol" + count));
                                quote.setChangeText(map.getParam("change" + count));
                                quote.setChangePercentText(map.getParam("pct_change" + count));
                                quote.setPriceChange(tmpPercentage);
                                // day_high is stored as the bid price, day_low as the ask price,
                                // LastUpdate as the stock name and region as the trading status.
                                quote.setBidPrice(map.getParam("day_high" + count));
                                quote.setAskPrice(map.getParam("day_low" + count));
                                quote.setStockName(map.getParam("LastUpdate" + count));
                                quote.setTradingStatus(map.getParam("region" + count));
                            } else{
                                if(map.getParam("desp") == null)
                                    break;
                                percentage = map.getParam("change");
                                tmpPercentage = Float.parseFloat(percentage);

                                quote.setSymbol(map.getParam("desp"));
                                quote.setPrice(map.getParam("last_fig"));
                                quote.setStockCode(map.getParam("symbol"));
                                quote.setChangeText(map.getParam("change"));
                                quote.setChangePercentText(map.getParam("pct_change"));
                                quote.setPriceChange(tmpPercentage);
                                quote.setBidPrice(map.getParam("day_high"));
                                quote.setAskPrice(map.getParam("day_low"));

                                
                                quote.setStockName(map.getParam("LastUpdate"));
                                quote.setTradingStatus(map.getParam("region"));
                            }

                            // Only a positive change gets a "+" sign; zero and negative changes
                            // both get "".
                            if(tmpPercentage < 0.0f)
                                quote.setChangeSign("");
                            else if(tmpPercentage > 0.0f)
                                quote.setChangeSign("+");
                            else
                                quote.setChangeSign("");
                            list.add(quote);
                            count++;
                        }

                    }else if (code.equals("7")) {
                        // retrieve page from server
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        // create parameter map
                        CountingTokenizer map = TokenizerFactory.create(data, "#");
                        // The first '#' part is skipped, and the second holds '|'-separated
                        // code/name records.
                        map.nextToken();
                        String excg = map.nextToken();
                        list = new Vector();
                        CountingTokenizer token = TokenizerFactory.create(excg, "|");

                        while (token.hasNext()) {
                            CodeName code1 = new CodeName(token.nextToken());
                            list.add(code1);
                        }

                    } else if (code.equals("5")) {
                        // retrieve page from server
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        // create parameter map
                        CountingTokenizer map = TokenizerFactory.create(data, "#");
                        // Unlike "7", the code/name records are in the first '#' part.
                        String excg = map.nextToken();
                        list = new Vector();
                        CountingTokenizer token = TokenizerFactory.create(excg, "|");

                        while (token.hasNext()) {
                            CodeName code1 = new CodeName(token.nextToken());
                            list.add(code1);
                        }

                    } else if(code.equals("6")) {

                        // No page is fetched here; the list comes from
                        // ApiUrls.getIndexConstituents.
                        list = ApiUrls.getIndexConstituents((Context) app);
                    } else if (code.equals("8")) {
                        // retrieve page from server
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        // create parameter map
                        CountingTokenizer main = TokenizerFactory.create(data, "#");
                        // The first part is the market code, and "1" yields an empty list.
                        // Otherwise each '|' record of the second part becomes a format 2 quote
                        // tagged with that market code.
                        String excg = main.nextToken();

                        list = new Vector();

                        if (!excg.equals("1")) {
                            CountingTokenizer token = TokenizerFactory.create(main.nextToken(), "|");

                            while (token.hasNext()) {
                                StockQuote2 q2 = new StockQuote2(token.nextToken(), 2);
                                q2.setMarketCode(excg);
                                list.add(q2);
                            }
                        }
                    } else if (code.equals("34")) {
                        // retrieve page from server
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        // create parameter map
                        CountingTokenizer main = TokenizerFactory.create(data, "#");
                        String excg = main.nextToken();

                        list = new Vector();

                        if (!excg.equals("1")) {
                            // Same as "8", except one extra part sits between the market code and
                            // the records.
                            main.nextToken();
                            CountingTokenizer token = TokenizerFactory.create(main.nextToken(), "|");

                            while (token.hasNext()) {
                                StockQuote2 q2 = new StockQuote2(token.nextToken(), 2);
                                q2.setMarketCode(excg);
                                list.add(q2);
                            }
                        }
                    } else if (code.equals("35")) {
                        // retrieve page from server
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        // create parameter map
                        CountingTokenizer main = TokenizerFactory.create(data, "#");
                        String excg = main.nextToken();

                        list = new Vector();
                        if (!excg.equals("1")) {
                            // Each '|' entry becomes a list of its ';' fields, so the result is a
                            // list of lists.
                            CountingTokenizer token = TokenizerFactory.create(main.nextToken(), "|");

                            // each entry is a ';' separated list of fields
                            while (token.hasNext()) {
                                List fields = new Vector();
                                CountingTokenizer fieldToken = TokenizerFactory.create(token.nextToken(), ";");

                                while (fieldToken.hasNext()) {
                                    fields.add(fieldToken.nextToken());
                                }
                                list.add(fields);
                            }
                        }
                    } else if (code.equals("15")) {
                        // retrieve page from server
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        // create parameter map
                        CountingTokenizer main = TokenizerFactory.create(data, "#");
                        String excg = main.nextToken();
                        String code1 = main.nextToken();

                        list = new Vector();
                        StockQuote2 q2;

                        CountingTokenizer token = TokenizerFactory.create(code1, "|");
                        // The first '|' field is a name applied to every following quote, and each
                        // quote is tagged with the market code from the first '#' part.
                        String name = token.nextToken();

                        while (token.hasNext()) {
                            q2 = new StockQuote2(token.nextToken(), 3);
                            q2.setMarketCode(excg);
                            q2.setStockName(name);

                            list.add(q2);
                        }
                    } else if (code.equals("51")) {

                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));
                        // The raw page is passed on whole; onPostExecute parses it as an integer.
                        list = new ArrayList<String>();

                        list.add(data);

                    } else if (code.equals("9") || code.equals("10")) {
                        // retrieve page from server
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        // create parameter map
                        ParamMap map = new ParamMap(data);
                        // TotalPageCount only decides whether any headline is read, and a missing
                        // or unparsable count gives an empty list. Headlines are then read from
                        // NewsID, NewsID1 and so on until one is missing, each carrying the page
                        // count.
                        String totalPageCount = map.getParam("TotalPageCount");
                        int pagecount = 0;

                        try {
                            pagecount = Integer.parseInt(totalPageCount);
                        } catch (Exception e) {}

                        list = new Vector();

                        if (pagecount > 0) {
                            for (int index = 0;; index++) {
                                CompanyNews news = new CompanyNews();
                                news.setTotalPageCount(pagecount);

                                if (index > 0) {
                                    if (map.getParam("NewsID" + index) == null)
                                        break;
                                    news.setNewsId(map.getParam("NewsID" + index).trim());
                                    news.setDateTime(map.getParam("DateTime" + index));
                                    news.setTitle(map.getParam("Title" + index));

                                } else {
                                    if (map.getParam("NewsID") == null)
                                        break;
                                    news.setNewsId(map.getParam("NewsID").trim());
                                    news.setDateTime(map.getParam("DateTime"));
                                    news.setTitle(map.getParam("Title"));
                                }

                                list.add(news);
                            }
                        }
                    } else if (code.equals("11")) {
                        // retrieve page from server
                        String data = new String(AppUtil.fetchPageWithCookies(app, params[1]));

                        // create parameter map
                        ParamMap map = new ParamMap(data);

                        // One article is built from the NewsID, DateTime, Title and Content keys.
                        // Missing keys give null fields, and the list always holds one item.
                        list = new Vector();
                        CompanyNews news = new CompanyNews();
                        news.setNewsId(map.getParam("NewsID"));
                        news.setDateTime(map.getParam("DateTime"));
                        news.setTitle(map.getParam("Title"));
                        news.setContent(map.getParam("Content"));
                        list.add(news);
                    }


                    // A parsed result, or a code with no branch, ends the loop after a single
                    // attempt. With no branch, list stays null.
                    break;
                } else {
                    // Reached only after four failed attempts.
                    list = null;        // default value
                    break;
                }

            } catch (SocketTimeoutException e) {
                // Every exception type only adds one to the retry count. The next attempt starts
                // at once, with no delay.
                i++;
            } catch (UnknownHostException e) {
                i++;
            } catch (Exception e) {
                i++;                // increase by 1 here to prevent
                                    // infinite loop
            }
        }

        // Null, an empty list, or the parsed items, depending on the code and the reply.
        return list;
    }

}
