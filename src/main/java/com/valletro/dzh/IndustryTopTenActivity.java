/*
 * Shows the top stocks of a chosen industry. onCreate requests the industry list under tag "5",
 * and onDataReceived fills the spinner from it and restores the saved choice. Choosing an
 * industry, through the spinner or through an industry name passed in the intent bundle, requests
 * that industry's stocks under tag "15". That reply replaces the stock list and updates the
 * delay-mode and last-update labels. Tapping a stock opens the teletext or quote screen for its
 * code. Both Vector lists are shared with their adapters, so they are cleared and refilled in
 * place and the adapter is then notified, never replaced.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.adapter.IndustryTopTenAdapter;
import com.valletro.android.model.CodeName;
import com.valletro.android.model.StockQuote2;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

public class IndustryTopTenActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    private ListView stockListView;

    private Spinner typeSpinner;

    private IndustryTopTenAdapter stockListAdapter;

    private ArrayAdapter typeAdapter;

    /**
     * Backs stockListAdapter; it is refilled in place so the adapter keeps seeing the same list
     * object.
     */
    private List stockList;

    /**
     * Holds CodeName entries for the spinner; indexes into this list are the positions saved in
     * settings and passed to onItemSelected.
     */
    private List typeList;

    private TextView methodTextView;

    private View layoutType;

    private TextView typeTextView;

    private TextView lastUpdateTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session nothing is built and AppUtil.openMenu is called instead, so every view
        // field of this instance stays null.
        if (((MWinner) getApplication()).getSession() != null) {
            setContentView(R.layout.industry_top_ten);
            super.initViews();
            typeList = new Vector();
            stockList = new Vector();

            stockListAdapter = new IndustryTopTenAdapter(this, stockList, settings);
            stockListView = (ListView) findViewById(R.id.list_view_stock);
            ((MWinner) getApplication()).isTeletextMode();
            stockListView.setAdapter(stockListAdapter);
            stockListView.setOnItemClickListener(this);

            typeSpinner = (Spinner) findViewById(R.id.spinner_type);
            typeSpinner.setPromptId(ThemeResourceIds.pageTitles[15]);
            // The adapter wraps typeList itself, so later changes to the list show after
            // notifyDataSetChanged.
            typeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, typeList);
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setAdapter(typeAdapter);
            typeSpinner.setOnItemSelectedListener(this);

            layoutType = findViewById(R.id.layout_type);
            layoutType.setOnClickListener(this);
            typeTextView = (TextView) findViewById(R.id.text_view_type);
            methodTextView = (TextView) findViewById(R.id.text_view_method);
            lastUpdateTextView = (TextView) findViewById(R.id.text_view_last_update);

            loadingDialog.show();
            requestTask = new ServerRequestTask(this);
            // This first request fetches only the industry list; stocks are requested once an
            // industry is chosen.
            requestTask.execute(new String[] { "5", ApiUrls.getIndustryListUrl(settings.getLanguage()) });
            String key = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true) + "industrytop10";
            AppUtil.trackPageView();
            setCurrentTitle(key);
        } else {
            AppUtil.openMenu(this, 101, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_type:
                // A tap anywhere on the type row opens the spinner's dropdown as if the spinner
                // itself had been tapped.
                typeSpinner.performClick();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView view, View selectedView, int position, long id) {
        ((MWinner) getApplication()).isTeletextMode();
        // Negative positions are ignored. Otherwise the quote at that position gives its stock
        // code, which is passed under "symbol" to TeletextActivity in teletext mode or to
        // QuoteActivity otherwise.
        if (position >= 0) {
            StockQuote2 stockQuote = (StockQuote2) stockListAdapter.getItem(position);

            Bundle bundle = new Bundle();
            bundle.putString("symbol", stockQuote.getStockCode());
            if (((MWinner) getApplication()).isTeletextMode()) {
                AppUtil.openActivity(this, TeletextActivity.class, false, bundle);
            } else {
                AppUtil.openActivity(this, QuoteActivity.class, false, bundle);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View arg1, int index, long id) {

        // The chosen index is stored and saved first, so the next industry-list reply can restore
        // it.
        settings.setIndustryTopTenPosition(index);
        AppPreferences.saveIndustryTopTenPosition(this, settings);
        typeTextView.setText(((CodeName) typeList.get(index)).getName());

        showLayoutMode(2, false);
        loadingDialog.show();
        requestTask = new ServerRequestTask(this);
        // The reply comes back through onDataReceived under tag "15" and replaces the stock list.
        requestTask.execute(new String[] { "15",
                ApiUrls.getTopIndustryUrl(settings.getLanguage(), ((CodeName) typeList.get(index)).getCode()) });

        String key = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true) + "industrytop10";
        AppUtil.trackPageView();
        setCurrentTitle(key);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {}

    @Override
    public final void onDataReceived(String type, List data) {
        // Types "5" and "15" match the tags passed to execute.
        if (type.equals("5")) {
            typeList.clear();
            typeList.addAll(data);
            if (typeList.size() > 0) {
                int order = settings.getIndustryTopTenPosition();
                // A saved position past the end of the new list falls back to the first entry; for
                // example, a saved 7 with five industries gives 0.
                if (order > typeList.size() - 1) {
                    order = 0;
                }
                typeTextView.setText(((CodeName) typeList.get(order)).getName());
                typeAdapter.notifyDataSetChanged();
                // Selecting the restored position lets the spinner report it through
                // onItemSelected, which requests that industry's stocks.
                typeSpinner.setSelection(order);
            }

            // An industry passed in by the caller is selected and loaded directly
            if (getIntent().getBundleExtra("bundle") != null) {
                Bundle extras = getIntent().getBundleExtra("bundle");
                if (extras != null) {
                    String name = extras.getString("industry_name");
                    String code = "";
                    int position = 0;

                    // The passed name is matched against the list by exact name. With no match,
                    // code stays empty and position 0 is selected, while the label still shows the
                    // passed name.
                    if (typeList != null) {
                        for (int j = 0; j < typeList.size(); j++) {
                            CodeName codeName = (CodeName) typeList.get(j);
                            if (name.equals(codeName.getName())) {
                                code = codeName.getCode();
                                position = j;
                                break;
                            }
                        }
                    }

                    typeSpinner.setSelection(position);
                    typeTextView.setText(name);
                    loadingDialog.show();
                    requestTask = new ServerRequestTask(this);
                    requestTask.execute(new String[] { "15",
                            ApiUrls.getTopIndustryUrl(settings.getLanguage(), code) });
                }
            }

        } else if (type.equals("15")) {
            // The list is cleared even for a null or empty reply, so an empty result empties the
            // screen while the method and last-update labels keep their previous text.
            stockList.clear();
            if (data != null && data.size() > 0) {
                stockList.addAll(data);
            }

            if (stockList.size() > 0) {
                // Only the first quote's market code picks the label: "D" shows the 15-minute
                // delay text and any other code shows the real-time text.
                if (((StockQuote2) stockList.get(0)).getMarketCode().equals("D")) {
                    methodTextView.setText(getResources().getString(R.string.delay_15_mins));
                } else {
                    methodTextView.setText(getResources().getString(R.string.real_time_by_request));
                }
                // The last-update label shows whatever AppUtil.maxValue derives from the whole
                // refilled list.
                lastUpdateTextView.setText(AppUtil.maxValue(stockList));
            }
            stockListAdapter.notifyDataSetChanged();
        }
    }
}
