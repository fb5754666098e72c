/*
 * Lists the member stocks of an index, an industry or an ETF group, chosen by page id 8, 9 or 10.
 * Loading takes two requests. First, onCreate asks for the group list with code "6", "5" or "7",
 * and onDataReceived fills the spinner and restores the saved position. The spinner selection then
 * triggers onItemSelected, which saves the position and asks for the members with code "8". The
 * "8" reply fills the stock list, the delay note and the last-update text, and tapping a stock
 * opens a quote or teletext screen.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.adapter.StockAdapter;
import com.valletro.android.model.CodeName;
import com.valletro.android.model.StockQuote2;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

public class ConstituentsActivity extends BaseActivity implements OnItemClickListener, OnItemSelectedListener {

    /**
     * 8 selects index groups, 9 industries and 10 ETF groups. It picks both the group request in
     * onCreate and the member URL and saved setting in onItemSelected. It stays 0 when no "bundle"
     * extra is passed, which matches no case in either switch.
     */
    private int pageId;

    private ArrayAdapter typeAdapter;

    private Spinner typeSpinner;

    /**
     * Backing list of typeAdapter holding CodeName groups; each group reply replaces its contents
     * in place.
     */
    private List typeItems;

    private StockAdapter constituentAdapter;

    /**
     * Backing list of constituentAdapter; each "8" reply replaces its contents in place.
     */
    private List constituents;

    private View layoutType;

    private ListView listView;

    private TextView typeText, methodText, lastUpdateText;

    @SuppressWarnings("unchecked")
    @Override
    public final void onDataReceived(final String requestCode, final List dataList) {
        // Codes 5, 6 and 7 are the three group-list replies, and each restores its own saved
        // position.
        if (requestCode.equals("5") || requestCode.equals("6") || requestCode.equals("7")) {
            typeItems.clear();
            typeItems.addAll(dataList);
            if (typeItems.size() > 0) {
                int position = 0;
                if (requestCode.equals("5")) {
                    position = settings.getIndustryConstituentsPosition();
                    // A saved position past the end of a shorter list falls back to the first
                    // group; for example, a saved 7 with 5 groups gives 0.
                    if (position > typeItems.size() - 1) {
                        position = 0;
                    }
                } else if (requestCode.equals("6")) {
                    position = settings.getIndexConstituentsPosition();
                    if (position > typeItems.size() - 1) {
                        position = 0;
                    }
                } else if (requestCode.equals("7")) {
                    position = settings.getEtfPosition();
                    if (position > typeItems.size() - 1) {
                        position = 0;
                    }
                }
                // The label is set here as well, so it is correct before the member reply arrives.
                typeText.setText(((CodeName) typeItems.get(position)).getName());
                typeAdapter.notifyDataSetChanged();
                // Changing the spinner selection makes it call onItemSelected, which sends the
                // member request.
                typeSpinner.setSelection(position);
            }
        } else if (requestCode.equals("8")) {
            constituents.clear();
            // A null reply still clears the list, so the previous members disappear.
            if (dataList != null && dataList.size() > 0) {
                constituents.addAll(dataList);
            }
            if (constituents.size() > 0) {
                // The first stock's market code decides the note for the whole list: "D" shows the
                // 15-minute delay text, and any other code shows the real-time text.
                if (((StockQuote2) constituents.get(0)).getMarketCode().equals("D")) {
                    methodText.setText(R.string.delay_15_mins);
                } else {
                    methodText.setText(R.string.real_time_by_request);
                }
                lastUpdateText.setText(AppUtil.maxValue(constituents));
            }
            // Called even for an empty list so that cleared rows are removed from view.
            constituentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.layout_type:
            // Tapping the row that shows the group name opens the spinner's choices.
            typeSpinner.performClick();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((MWinner) getApplication()).getSession() == null) {
            AppUtil.openMenu(this, 101, false);
        } else {
            setContentView(R.layout.constituent);

            Bundle data = getIntent().getBundleExtra("bundle");
            if (data != null) {
                // Defaults to the industry page when the bundle has no "page_id".
                pageId = data.getInt("page_id", 9);
            }
            super.setTitleBarType(pageId);

            typeItems = new Vector<CodeName>();

            constituents = new Vector<StockQuote2>();
            constituentAdapter = new StockAdapter(this, constituents, settings);
            listView = (ListView) findViewById(R.id.list_view_stock);
            ((MWinner) getApplication()).isTeletextMode();
            listView.setAdapter(constituentAdapter);
            listView.setOnItemClickListener(this);

            typeSpinner = (Spinner) findViewById(R.id.spinner_type);
            // The page id indexes the title table directly, so it must be a valid index into
            // ThemeResourceIds.pageTitles.
            typeSpinner.setPromptId(ThemeResourceIds.pageTitles[pageId]);
            typeAdapter = new ArrayAdapter<CodeName>(this, android.R.layout.simple_spinner_item, typeItems);
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setAdapter(typeAdapter);
            typeSpinner.setOnItemSelectedListener(this);

            layoutType = findViewById(R.id.layout_type);
            layoutType.setOnClickListener(this);
            typeText = (TextView) findViewById(R.id.text_view_type);
            methodText = (TextView) findViewById(R.id.text_view_method);
            lastUpdateText = (TextView) findViewById(R.id.text_view_last_update);

            loadingDialog.show();
            requestTask = new ServerRequestTask(this);

            // Each case asks only for its group list; members are requested once a group is
            // selected.
            switch (pageId) {
            case 8:
                // Passes a null URL for request code "6"; ServerRequestTask has to handle that
                // request code itself.
                requestTask.execute(new String[]{"6", null});
                String title = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true)
                        + "indexconstituents";
                AppUtil.trackPageView();
                super.setCurrentTitle(title);
                break;
            case 9:
                requestTask.execute(new String[]{"5",
                        ApiUrls.getIndConIndustryListUrl(settings.getLanguage())});
                title = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true)
                        + "industryconstituents";
                AppUtil.trackPageView();
                super.setCurrentTitle(title);
                break;
            case 10:
                requestTask.execute(new String[]{"7", ApiUrls.getEtfTypeUrl(settings.getLanguage())});
                title = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true)
                        + "etfs";
                AppUtil.trackPageView();
                super.setCurrentTitle(title);
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MWinner) getApplication()).isTeletextMode();
        if (position >= 0) {
            // Rows are read through the adapter, so the position maps to the stock shown in that
            // row.
            StockQuote2 stock = (StockQuote2) constituentAdapter.getItem(position);
            Bundle data = new Bundle();
            data.putString("symbol", stock.getStockCode());
            // Teletext mode opens the teletext view instead of the quote screen; both receive the
            // stock code under "symbol".
            if (((MWinner) getApplication()).isTeletextMode()) {
                AppUtil.openActivity(this, TeletextActivity.class, false, data);
            } else {
                AppUtil.openActivity(this, QuoteActivity.class, false, data);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        typeText.setText(((CodeName) typeItems.get(position)).getName());
        super.showLayoutMode(2, false);
        loadingDialog.show();
        requestTask = new ServerRequestTask(this);
        String title;
        // Each page saves the chosen position to settings and preferences, which onDataReceived
        // reads back on the next group reply. It then requests members with the shared code "8",
        // so a single reply branch handles all three pages.
        switch (pageId) {
        case 8:
            settings.setIndexConstituentsPosition(position);
            AppPreferences.saveIndexConstituentsPosition(this, settings);
            requestTask.execute(new String[]{"8", ApiUrls.getIndexConstituentUrl(
                    (MWinner) super.getApplication(), settings.getLanguage(),
                    ((CodeName) typeItems.get(position)).getCode())});
            title = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true)
                    + "indexconstituents";
            AppUtil.trackPageView();
            super.setCurrentTitle(title);
            break;
        case 9:
            settings.setIndustryConstituentsPosition(position);
            AppPreferences.saveIndustryConstituentsPosition(this, settings);
            requestTask.execute(new String[]{"8", ApiUrls.getIndustryStocksUrl(
                    (MWinner) super.getApplication(), settings.getLanguage(),
                    ((CodeName) typeItems.get(position)).getCode())});
            title = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true)
                    + "industryconstituents";
            AppUtil.trackPageView();
            super.setCurrentTitle(title);
            break;
        case 10:
            settings.setEtfPosition(position);
            AppPreferences.saveEtfPosition(this, settings);
            requestTask.execute(new String[]{"8", ApiUrls.getEtfListUrl((MWinner) super.getApplication(),
                    settings.getLanguage(), ((CodeName) typeItems.get(position)).getCode())});
            title = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true) + "etfs";
            AppUtil.trackPageView();
            super.setCurrentTitle(title);
            break;
        default:
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
