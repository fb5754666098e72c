/*
 * Shows one of three IPO lists (current, upcoming or listed), chosen by the page id in the
 * launching intent, and fetches it through ServerRequestTask for display by IpoListAdapter.
 * onCreate picks the layout and header and issues one request whose id ("31", "32" or "33")
 * matches the page. The response text passes through loadItems into StockProfile objects, then
 * through onDataReceived into the shared ipos list the adapter was built with. On the listed page
 * the header has three sort buttons: onClick flips a per-column direction flag, re-sorts ipos in
 * place and redraws the icons.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.ApiUrls;
import com.valletro.android.adapter.IpoListAdapter;
import com.valletro.android.model.StockProfile;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class IPOListActivity extends BaseActivity
    implements View.OnClickListener, View.OnKeyListener,
    Filter.FilterListener {

    /**
     * Rows are picked by settings.getTheme() (0 or 1). Columns follow the header order: 0 is
     * list date, 1 is first-day performance, 2 is accumulated change. This set marks the columns
     * that are not currently sorting.
     */
    private static int[][] sortIconsLight = {
        {R.drawable.left, R.drawable.center, R.drawable.right},
        {R.drawable.left_dark, R.drawable.center_dark, R.drawable.right_dark}
    };

    /**
     * Same layout as sortIconsLight, theme row then column; updateSortIcons uses it only for the
     * tapped column, so the active column stands out against the other two.
     */
    private static int[][] sortIconsDark = {
        {R.drawable.left_pass, R.drawable.center_pass, R.drawable.right_pass},
        {R.drawable.left_pass_dark, R.drawable.center_pass_dark,
            R.drawable.right_pass_dark}
    };

    /** The list view. */
    private ListView listView;
    /**
     * Created once in onCreate and handed to the adapter; later responses and sorts change its
     * contents in place instead of assigning a new list.
     */
    private List ipos;
    IpoListAdapter adapter;

    private EditText searchInput;
    private TextWatcher searchWatcher;
    
    /**
     * Comes from the intent's "page_id" extra and defaults to 35 when the bundle lacks that key.
     * With no bundle at all it stays 0, which gets the plain layout and no request. In onCreate,
     * 35, 36 and 37 select the current, upcoming and listed requests.
     */
    private int pageId;
    private TextView methodText;
    private TextView lastUpdateText;
    
    private CheckedTextView sortDateView;

    /**
     * Each of these three flags flips on every tap of its sort button; they start true, so the
     * first tap of a column sets its flag to false before sorting.
     */
    boolean dateAscending = true;

    private CheckedTextView sortFirstDayView;

    boolean firstDayAscending = true;

    private CheckedTextView sortAccPerchangeView;

    boolean accPerchangeAscending = true;
    
    public IPOListActivity() {
        super();
        searchWatcher = new IpoSearchTextWatcher(this);
    }

    private TextView industryNameView;

    /**
     * Highlights exactly one sort button: the id passed in gets the sortIconsDark drawable for its
     * column and the other two get sortIconsLight, all from the current theme's row. Unknown ids
     * leave the icons untouched. It must only run after the three sort views are bound, which
     * onCreate does only for page 37.
     */
    private void updateSortIcons(int sortView) {
        switch (sortView) {
            case R.id.ipo_sort_type_list_date:
                sortDateView.setBackgroundResource(sortIconsDark[settings
                    .getTheme()][0]);
                sortFirstDayView.setBackgroundResource(sortIconsLight[settings
                    .getTheme()][1]);
                sortAccPerchangeView.setBackgroundResource(sortIconsLight[settings
                    .getTheme()][2]);
                break;
            case R.id.ipo_sort_type_first_day:
                sortDateView.setBackgroundResource(sortIconsLight[settings
                    .getTheme()][0]);
                sortFirstDayView.setBackgroundResource(sortIconsDark[settings
                    .getTheme()][1]);
                sortAccPerchangeView.setBackgroundResource(sortIconsLight[settings
                    .getTheme()][2]);
                break;
            case R.id.ipo_sort_type_acc_perchange:
                sortDateView.setBackgroundResource(sortIconsLight[settings
                    .getTheme()][0]);
                sortFirstDayView.setBackgroundResource(sortIconsLight[settings
                    .getTheme()][1]);
                sortAccPerchangeView.setBackgroundResource(sortIconsDark[settings
                    .getTheme()][2]);
                break;

            default:
                break;
        }

    }

    /**
     * Parses a raw response into StockProfile rows; any request id other than "31", "32" or "33"
     * returns null.
     */
    @Override
    public final List loadItems(final String requestId, final String data) {
        if (!requestId.equals("31")
            && !requestId.equals("32")
            && !requestId.equals("33")) {
            return null;
        }
        List ipos = new Vector();
        // A body of exactly "1" or "2" yields an empty list rather than parsed rows.
        if (data.equals("1")) {
            return ipos;
        } else if (data.equals("2")) {
            return ipos;
        }
        // Everything from the last '#' onward is dropped before splitting on '|'; for example
        // "a|b#c" is tokenized as "a|b". With no '#' the whole body is used.
        int index = data.lastIndexOf("#");
        CountingTokenizer tkn = TokenizerFactory.create(
            index != -1 ? data.substring(0, index) : data, "|");
        String peRatio = "";
        String pbRatio = "";
        // For the listed request the first '|' token is a header, not a row: it is split on '#'
        // and its first two parts become the PE and PB ratio strings copied onto every row. For
        // other requests both stay empty.
        if (requestId.equals("33")) {
            CountingTokenizer _tkn = TokenizerFactory.create(tkn.nextToken(), "#");
            peRatio = _tkn.nextToken();
            pbRatio = _tkn.nextToken();
        }
        while (tkn.hasNext()) {
            StockProfile item = new StockProfile(tkn.nextToken(), requestId);
            item.setPeRatio(peRatio);
            item.setPbRatio(pbRatio);
            ipos.add(item);
        }
        return ipos;
    }

    /**
     * Only the three IPO request ids are handled; the list contents are replaced wholesale, so a
     * refresh does not append to earlier rows.
     */
    @Override
    public final void onDataReceived(final String requestId, final List items) {
        if (requestId.equals("31")
            || requestId.equals("32")
            || requestId.equals("33")) {
            this.ipos.clear();
            this.ipos.addAll(items);
            // "33" is requested only on page 37, the only page where methodText and lastUpdateText
            // are bound. The header values come from the first row: a PE ratio of "D" shows the
            // delayed label and anything else shows the real-time label, while the PB ratio string
            // becomes the last-update text. An empty result skips this and leaves the header text
            // as it was.
            if (requestId.equals("33")
                && ipos.size() > 0) {
                StockProfile item = (StockProfile) ipos.get(0);
                if (item.getPeRatio().equals("D")) {
                    methodText.setText(R.string.delay_15_mins);
                } else {
                    methodText.setText(R.string.real_time_request);
                }
                lastUpdateText.setText(item.getPbRatio());
            }
            adapter.notifyDataSetChanged();
        }
    }

	@Override
	public void onClick(View component) {
    	switch (component.getId()) {
    		case R.id.button_title_bar_back:
    			// When the launching bundle has a "page_no" of -1, back opens the menu instead of
    			// the base class's back handling. A missing bundle or any other value falls
    			// through to the base class; getInt defaults to 0.
    			if(getIntent().getBundleExtra("bundle")!=null){
    				if(getIntent().getBundleExtra("bundle").getInt("page_no") == -1) {
                        AppUtil.openMenu(this, 0 , true);
    				}else{
    					super.onClick(component);
    				}
    			}else{
    				super.onClick(component);
    			}
    			break;
        case R.id.text_view_industry_name:
            // findViewById on the clicked view returns that view itself, since its id matches; its
            // text is passed as "industry_name" to IndustryTopTenActivity.
            industryNameView = (TextView) component.findViewById(R.id.text_view_industry_name);
            String industryName = industryNameView.getText().toString();

            Bundle bundle = new Bundle();
            bundle.putString("industry_name", industryName);

            AppUtil.openActivity(this, IndustryTopTenActivity.class, false, bundle);
            break;
        // All three sort cases follow one pattern: report a page view under a title key for the
        // column, flip that column's flag, sort ipos in place with the column's comparator, redraw
        // the list and move the highlight to the tapped button.
        case R.id.ipo_sort_type_list_date:
            String currentTitle = AppUtil.buildOrientationKey(
                getApplication(), settings.getLanguage(), false, true, true)
                + "listedipo_date";
            
            AppUtil.trackPageView();
            
            super.setCurrentTitle(currentTitle);

            if (dateAscending) {
                dateAscending = false;
            } else {
                dateAscending = true;
            }
            IpoDateComparator dateCompare = new IpoDateComparator(this);
            Collections.sort(ipos, dateCompare);
            adapter.notifyDataSetChanged();
            updateSortIcons(R.id.ipo_sort_type_list_date);
            break;
        case R.id.ipo_sort_type_first_day:
            currentTitle = AppUtil.buildOrientationKey(getApplication(),
                settings.getLanguage(), false, true, true)
                + "listedipo_perform";
            
            AppUtil.trackPageView();
            super.setCurrentTitle(currentTitle);

            if (firstDayAscending) {
                firstDayAscending = false;
            } else {
                firstDayAscending = true;
            }
            IpoFloatComparator floatCompare = new IpoFloatComparator(this);
            Collections.sort(ipos, floatCompare);
            adapter.notifyDataSetChanged();
            updateSortIcons(R.id.ipo_sort_type_first_day);
            break;
        case R.id.ipo_sort_type_acc_perchange:
            currentTitle = AppUtil.buildOrientationKey(getApplication(),
                settings.getLanguage(), false, true, true)
                + "listedipo_accperform";
            
            AppUtil.trackPageView();
            
            super.setCurrentTitle(currentTitle);

            if (accPerchangeAscending) {
                accPerchangeAscending = false;
            } else {
                accPerchangeAscending = true;
            }
            IpoPercentComparator percentCompare = new IpoPercentComparator(this);
            Collections.sort(ipos, percentCompare);
            adapter.notifyDataSetChanged();
            updateSortIcons(R.id.ipo_sort_type_acc_perchange);
            break;
        case R.id.layout_ipo_desp:
            // The row view's tag must hold the stock symbol as a String; surrounding spaces are
            // trimmed before it is passed on as "symbol".
            String symbol = ((String) component.getTag()).trim();
            Bundle bundle2 = new Bundle();
            bundle2.putString("symbol", symbol);
            // Real-time sessions open the teletext screen, the others the quote screen.
            if (((MWinner) getApplication()).isRealTime()) {
                AppUtil.openActivity(this, TeletextActivity.class, false,
                    bundle2);
            } else {
                AppUtil.openActivity(this, QuoteActivity.class, false,
                    bundle2);
            }
            break;
        default:
            super.onClick(component);
            break;
    	}
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a session the menu is opened and nothing below runs, so the views, list and
        // adapter stay unset.
        if (((MWinner) getApplication()).getSession() == null) {
            AppUtil.openMenu(this, 101, false);
        } else {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                pageId = bundle.getInt("page_id", 35);
            }
            // Page 37 uses its own layout and is the only page whose header shows the sort and
            // data-type bars.
            if (pageId == 37) {
                setContentView(R.layout.listed_ipos);
            } else {
                setContentView(R.layout.ipos);
            }
            super.setTitleBarType(pageId);

            listView = (ListView) findViewById(R.id.list_view_ipo);

            LayoutInflater layoutInflater = LayoutInflater.from(this);
            // The header is inflated without a parent and added to the list, so it scrolls with
            // the rows and holds the search field on every page.
            View headerView = layoutInflater.inflate(
                R.layout.list_item_ipo_header, null);

            if (pageId == 37) {
                headerView.findViewById(R.id.ipo_sort_type).setVisibility(
                    View.VISIBLE);
                headerView.findViewById(R.id.ipo_data_type).setVisibility(
                    View.VISIBLE);

                // use to update
                methodText = (TextView) headerView
                    .findViewById(R.id.text_view_method);
                lastUpdateText = (TextView) headerView
                    .findViewById(R.id.text_view_last_update);

                // sort type
                sortDateView = (CheckedTextView) headerView
                    .findViewById(R.id.ipo_sort_type_list_date);
                sortDateView.setOnClickListener(this);
                sortFirstDayView = (CheckedTextView) headerView
                    .findViewById(R.id.ipo_sort_type_first_day);
                sortFirstDayView.setOnClickListener(this);
                sortAccPerchangeView = (CheckedTextView) headerView
                    .findViewById(R.id.ipo_sort_type_acc_perchange);
                sortAccPerchangeView.setOnClickListener(this);

                // The date column is highlighted first, matching the "listedipo_date" title the
                // listed page reports at start.
                updateSortIcons(R.id.ipo_sort_type_list_date);
            }

            searchInput = (EditText) headerView
                .findViewById(R.id.edit_text_input);
            searchInput.addTextChangedListener(searchWatcher);
            searchInput.setOnKeyListener(this);

            listView.addHeaderView(headerView);

            MWinner app = (MWinner) getApplication();
            boolean delayed = app.isDelayed();

            ipos = new Vector();
            adapter = new IpoListAdapter(this, ipos, settings, this,
                settings.getTheme(), pageId);
            listView.setAdapter(adapter);

            // The loading dialog is shown before the request starts; pageId values other than 35,
            // 36 and 37 start no request.
            loadingDialog.show();
            requestTask = new ServerRequestTask(this);
            switch(pageId){
	            case 35: {
	                String currentTitle = AppUtil.buildOrientationKey(getApplication(),
	                    settings.getLanguage(), false, true, true)
	                    + "currentipo";
	                
	                AppUtil.trackPageView();
	                
	                super.setCurrentTitle(currentTitle);
	
	                requestTask.execute(new String[] {
	                    "31",
	                    ApiUrls.getCurrentIpoUrl(
	                        settings.getLanguage()) });
	                break;
	            }
	            case 36: {
	                String currentTitle = AppUtil.buildOrientationKey(getApplication(),
	                    settings.getLanguage(), false, true, true)
	                    + "upcomingipo";
	                
	                AppUtil.trackPageView();
	                
	                super.setCurrentTitle(currentTitle);
	
	                requestTask.execute(new String[] {
	                    "32",
	                    ApiUrls.getUpcomingIpoUrl(
	                        settings.getLanguage()) });
	                break;
	            }
	            case 37: {
	                String currentTitle = AppUtil.buildOrientationKey(getApplication(),
	                    settings.getLanguage(), false, true, true)
	                    + "listedipo_date";
	                
	                AppUtil.trackPageView();
	                
	                super.setCurrentTitle(currentTitle);
	
	                requestTask.execute(new String[] {
	                    "33",
	                    ApiUrls.getListedIpoUrl(
	                        settings.getLanguage()) });
	                break;
	            }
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
	public void onFilterComplete(int count) {
		
	}
	/**
	 * Consumes only the key-up of Enter in the search field and hides the soft keyboard. Every
	 * other key returns false so the field handles it normally.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (view.getId() == R.id.edit_text_input
				&& event.getAction() == KeyEvent.ACTION_UP
				&& keyCode == KeyEvent.KEYCODE_ENTER) {
			AppUtil.hideKeyboard(this, searchInput);
			return true;
		}
		return false;
	}
}
