/*
 * Shows market indices for Hong Kong, China or world markets, or a CSI web page, switched from a
 * menu bar. Each market tap stores the choice in marketType, cancels any running request and
 * fetches "21" for that market. onDataReceived then shows the rows either as one flat list or, in
 * world mode, grouped into sections by each row's trading status, in the order given by the
 * world_indices_order resource. The CSI choice hides the list and loads a web page instead. A
 * header toggle swaps the last column between change and low/high across whichever adapters are
 * showing.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.ApiUrls;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.adapter.IndicesAdapter;
import com.valletro.android.adapter.SectionedListAdapter;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.view.IndicesMarketMenuBar;
import com.valletro.getn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class IndicesActivity extends BaseActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** The list view. */
    private ListView listView;

    /** The indices. */
    private List indices;

    private IndicesMarketMenuBar menuBar;

    private View subTitleLayout;

    private View listItemLayout;

    private WebView csiWebView;

    private TextView lastColumnText;

    /**
     * True while the last column shows change and percent change; each tap of the column header
     * flips it.
     */
    private boolean lastColumnAscending = true;

    /**
     * Sent as the change-type parameter of every indices request; it stays "1" in this class.
     */
    private String changeType = "1";

    /**
     * False while the CSI web view replaces the list; toggleCsiView keeps it in step with the
     * views' visibility.
     */
    private boolean showingMarkets = true;

    /**
     * 0 is Hong Kong, 1 China, 2 world and 3 CSI. Requests send marketType + 1 as the market
     * parameter, so Hong Kong asks for "1".
     */
    private int marketType = 0;

    String indicesType = "hkindices";

    private TextView methodText;
    
	private TextView lastUpdateText;

	private IndicesAdapter currentAdapter;

	/**
	 * Set after a market request starts and read when its response arrives, choosing the flat or
	 * the sectioned display.
	 */
	private boolean worldMode = false;
	
	/**
	 * Maps a trading-status string to the rows sharing it; rebuilt on every world response.
	 */
	private Map indicesByGroup;

	private SectionedListAdapter groupAdapter;
	
	private IndicesAdapter[] marketAdapters;
	
    /**
     * Builds one IndicesAdapter per name in the world_indices_order resource and adds it as a
     * section of groupAdapter, so sections follow the resource order rather than the response
     * order. Each name is looked up as a trading-status key in indicesByGroup, and a name with no
     * rows passes null as its list. groupAdapter and indicesByGroup must be set first, as
     * onDataReceived does.
     */
    private void onConnected() {
        String[] markets = getResources().getStringArray(R.array.world_indices_order);
        
        marketAdapters = new IndicesAdapter[markets.length];
        
        for (int i = 0; i < markets.length; i++) {
            marketAdapters[i] = new IndicesAdapter(this, (List) indicesByGroup.get(markets[i]),
                settings, true);
            groupAdapter.addSection(markets[i], marketAdapters[i]);
        }
    }

    /**
     * Only switches on a change. A CSI tap while the list is showing hides the list and its header
     * rows and shows the web view; a Hong Kong, China or world tap while the web view is showing
     * does the reverse. Any other id, or a repeat of the current mode, leaves the views alone.
     */
    private void toggleCsiView(int type) {
        if (showingMarkets && type == R.id.textView_csi) {
            subTitleLayout.setVisibility(View.GONE);
            listItemLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            csiWebView.setVisibility(View.VISIBLE);
            showingMarkets = false;
        } else if (!showingMarkets
            && (type == R.id.textView_hongkong
                || type == R.id.textView_china || type == R.id.textView_world)) {
            csiWebView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            subTitleLayout.setVisibility(View.VISIBLE);
            listItemLayout.setVisibility(View.VISIBLE);
            showingMarkets = true;
        }
    }

    /**
     * In world mode the visibility change must reach every section's adapter, after which the
     * sectioned adapter redraws; otherwise only the flat adapter is updated. The caller passes (0,
     * 4) to show low/high and (4, 0) to go back to change.
     */
    private void updateColumns(final int change, final int prevChange) {
    	if(!worldMode){
	        currentAdapter.setVisibilities(change, prevChange);
	        currentAdapter.notifyDataSetChanged();
    	}else{
            for(IndicesAdapter adapter: marketAdapters){
                adapter.setVisibilities(change, prevChange);
            }
            groupAdapter.notifyDataSetChanged();
    	}
    }

    @Override
    public final void onDataReceived(final String requestId, final List items) {
        // Each response installs a newly built adapter on the list rather than reusing the
        // previous one.
        if (requestId.equals("21")) {
            if(!worldMode){
	            indices.clear();
	            if (items != null && items.size() > 0) {
	                indices.addAll(items);
	            }
	            currentAdapter = new IndicesAdapter(this, indices,
	                this.settings, false);
	            lastUpdateText.setText(AppUtil.maxValue(indices));
	            listView.setAdapter(currentAdapter);
	            currentAdapter.notifyDataSetChanged();
            }else{
            	indices.clear();
                if (items != null && items.size() > 0) {
                    indices.addAll(items);
                }
            	groupAdapter = new SectionedListAdapter(this);
            	listView.setAdapter(groupAdapter);
            	indicesByGroup = new HashMap();
            	List _indices = null;
            	// Rows are grouped by getTradingStatus(): the first row with a new key starts that
            	// key's list and later ones append, so rows keep their response order within each
            	// group.
            	if(items != null){
	            	for(int i = 0; i < items.size(); i++){
	            		StockQuote2 indice = (StockQuote2) items.get(i);
	            		String key = indice.getTradingStatus();
	            		if(!indicesByGroup.containsKey(key)){
	            			_indices = new ArrayList();
	            			_indices.add(indice);
	            			indicesByGroup.put(key, _indices);
	            		}else{
	            			((List) indicesByGroup.get(key)).add(indice);
	            		}
	            	}
            	}
            	onConnected();

            	lastUpdateText.setText(AppUtil.maxValue(indices));
            	groupAdapter.notifyDataSetChanged();
            }
            
            // The method label follows marketType; CSI (3) matches no case and keeps the previous
            // text.
            switch (marketType) {
                case 0:
                    methodText
                        .setText(R.string.indices_method_hong_kong);
                    break;

                case 1:
                    methodText
                        .setText(R.string.indices_method_china);
                    break;

                case 2:
                    methodText
                        .setText(R.string.indices_method_world);
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    public void onClick(final View component) {
        // The base class handles every click first; back then returns here with nothing else done.
        super.onClick(component);

        String currentTitle;
        boolean showCsi = false;
        boolean refreshable = false;

        switch (component.getId()) {
            // Switches only the column layout and header text; it starts no request.
            case R.id.text_view_last_column:
                // switch the last column between change and low/high
                if (lastColumnAscending) {
                    updateColumns(0, 4);
                    lastColumnText.setText(R.string.table_low_high);
                    lastColumnAscending = false;
                } else {
                    updateColumns(4, 0);
                    lastColumnText.setText(R.string.table_chg_pctchg);
                    lastColumnAscending = true;
                }
                break;

            case R.id.textView_hongkong:
                marketType = 0;
                indicesType = "hkindices";
                refreshable = true;
                break;

            case R.id.textView_china:
                marketType = 1;
                indicesType = "cnindices";
                refreshable = true;
                break;
            case R.id.textView_world:
                marketType = 2;
                indicesType = "otherindices";
                refreshable = true;
                break;
            case R.id.textView_csi:
                marketType = 3;
                csiWebView.loadUrl(ApiUrls.getCsiUrl(this.settings
                    .getLanguage(), this.settings.getTheme(),
                    this.settings.getUpDownColor()));
                indicesType = "csiindices";
                refreshable = true;
                showCsi = true;
                break;

            // Refresh reloads only the CSI page when CSI is active; for other markets this method
            // returns without refetching.
            case R.id.button_refresh:
                if (marketType == 3) {
                    csiWebView.loadUrl(ApiUrls.getCsiUrl(this.settings
                        .getLanguage(), this.settings.getTheme(),
                        this.settings.getUpDownColor()));
                    indicesType = "csiindices";
                    refreshable = true;
                    showCsi = true;
                    break;
                } else {
                    return;
                }

            case R.id.button_title_bar_back:
                return;
            default:
                break;
        }
        // Market taps and CSI report a page view under a title key built for the market, with
        // showCsi passed to the key builder.
        if (refreshable) {
            currentTitle = AppUtil.buildOrientationKey(getApplication(),
                this.settings.getLanguage(), false, showCsi, true)
                + indicesType;
            
            AppUtil.trackPageView();
            
            super.setCurrentTitle(currentTitle);
            super.showLayoutMode(2, false);
        }

        // The column toggle and any CSI click stop here, so neither cancels nor starts a list
        // request. A CSI click first syncs the views, the header text and the menu selection.
        if (component.getId() == R.id.text_view_last_column
            || marketType == 3) {
            if (marketType == 3) {
                toggleCsiView(component.getId());
                lastColumnText
                    .setText(R.string.table_chg_pctchg);
                menuBar.selectIndex(marketType);
            }
            return;
        }

        toggleCsiView(component.getId());
        lastColumnText
            .setText(R.string.table_chg_pctchg);
        menuBar.selectIndex(marketType);
        // Any running request is cancelled before the new one starts.
        if (requestTask != null) {
            requestTask.cancel();
        }
        loadingDialog.show();
        requestTask = new ServerRequestTask(this);
        requestTask
            .execute(new String[] {"21",
                ApiUrls.getSectorStocksUrl(
                    (MWinner) super.getApplication(),
                    String.valueOf(marketType + 1), changeType,
                    this.settings.getLanguage()) });
        // worldMode is set only after the request starts and is read when the response arrives; a
        // repeated world tap keeps it true.
        if(component.getId()==R.id.textView_world){
        	worldMode = true;
        }else{
        	worldMode = false;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indices);

        // The layout is set even without a session; in that case the menu is opened and nothing
        // else is bound.
        if (((MWinner) getApplication()).getSession() == null) {
            AppUtil.openMenu(this, 101,
                false);
        } else {
            super.setTitleBarType(3);

            indices = new Vector();
            listView = (ListView) findViewById(R.id.list_view_indices);

            MWinner app = (MWinner) getApplication();
            boolean delayed = app.isDelayed();

            listView.setOnItemClickListener(this);
            methodText = (TextView) findViewById(R.id.text_view_method);
            lastUpdateText = (TextView) findViewById(R.id.text_view_last_update);
            
            menuBar = (IndicesMarketMenuBar) findViewById(R.id.layout_indices_menu_bar);
            menuBar.setOnClickListener(this);

            lastColumnText = (TextView) findViewById(R.id.text_view_last_column);
            lastColumnText.setOnClickListener(this);

            subTitleLayout = findViewById(R.id.layout_sub_title);
            listItemLayout = findViewById(R.id.layout_list_item_indices);

            csiWebView = (WebView) findViewById(R.id.webview_csi);
            csiWebView.setBackgroundColor(getResources().getColor(
                ThemeResourceIds.themeBackgroundColors[this.settings
                    .getTheme()]));
            csiWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // The first load asks for Hong Kong indices (marketType 0, sent as "1") with worldMode
            // false.
            loadingDialog.show();
            requestTask = new ServerRequestTask(this);
            requestTask
                .execute(new String[] {"21",
                    ApiUrls.getSectorStocksUrl(
                        (MWinner) super.getApplication(),
                        String.valueOf(marketType + 1), changeType,
                        this.settings.getLanguage()) });

            String currentTitle = AppUtil.buildOrientationKey(getApplication(),
                this.settings.getLanguage(), false, false, true)
                + indicesType;
            
            AppUtil.trackPageView();
            
            super.setCurrentTitle(currentTitle);

        }
    }

    @Override
    public void onItemClick(AdapterView parent, View root, int position, long id) {
        MWinner app = (MWinner) getApplication();
        boolean delayed = app.isDelayed();

        // Only Hong Kong and China rows open a chart; world and CSI taps are ignored. The row is
        // looked up in the flat indices list by position. Hong Kong codes get a ".HK" suffix, so
        // code "X" becomes "X.HK".
        if(position<0){
            return;
        }

        if (marketType != 0 && marketType != 1) {
            return;
        }

        StockQuote2 item = (StockQuote2) indices.get(position);
        Bundle bundle = new Bundle();
        switch (marketType) {
            case 0:
                bundle.putString("symbol", item.getStockCode() + ".HK");
                break;

            case 1:
                bundle.putString("symbol", item.getStockCode());
                break;
            default:
                break;
        }
        AppUtil.openActivity(IndicesActivity.this,
            StockChartActivity.class, false, bundle);
    }
}
