/*
 * Lists dividend history records page by page, either for all companies or for one stock code
 * typed into a search field in the list header. Each request is tagged with code 22. loadItems
 * parses the delimited response into DividendHistoryItem objects, and onDataReceived appends them
 * to the items list shared with the adapter. While more pages remain, a single load-more item is
 * kept at the end of the list; clicking it, or the more button, increments pageNo and requests the
 * next page. Pressing Enter in the search field resets the page number and the list, then starts a
 * new query.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.ApiUrls;
import com.valletro.android.adapter.DividendHistoryAdapter;
import com.valletro.android.model.DividendHistoryItem;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class DividendHistoryActivity extends BaseActivity implements
        View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener {

    private String stockCode;
    /**
     * One-based number of the last page requested; it is compared with the total page count to
     * decide whether the load-more item is shown.
     */
    private int pageNo;
    /**
     * The same list object is handed to the adapter, so every change to it here must be followed
     * by notifyDataSetChanged.
     */
    private List items;
    private ListView listView;
    /**
     * A marker row rather than data. The one instance is removed before each merge and re-added
     * after it, so it only ever sits at the end of the list.
     */
    private DividendHistoryItem loadMoreItem;
    private DividendHistoryAdapter adapter;
    private EditText searchInput;
    private TextView historyTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Application data is gone; reopen the menu instead.
        if (((MWinner) getApplication()).getSession() == null) {
            AppUtil.openMenu(this, 101, false);
            return;
        }

        setContentView(R.layout.dividend_history);
        super.initViews();

        loadMoreItem = new DividendHistoryItem();
        loadMoreItem.setLoadMore();
        items = new Vector();

        adapter = new DividendHistoryAdapter(this, items, this, settings.getUpDownColor());

        listView = (ListView) findViewById(R.id.list_view);

        LayoutInflater inflater = LayoutInflater.from(this);
        ((MWinner) getApplication()).getSession();

        View view = inflater.inflate(R.layout.list_item_dividend_history_header, null);
        searchInput = (EditText) view.findViewById(R.id.edit_text_input);
        searchInput.setOnKeyListener(this);
        historyTitle = (TextView) view.findViewById(R.id.text_view_history);
        // The header holds the search field and the title and is added as non-selectable. It
        // occupies list position 0, which is why onItemClick shifts positions down by one.
        listView.addHeaderView(view, null, false);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        pageNo = 1;
        stockCode = null;

        loadingDialog.show();

        requestTask = new ServerRequestTask(this);
        // Request code 22 routes the response through the matching branches of loadItems and
        // onDataReceived.
        requestTask.execute(new String[] { "22", ApiUrls.getDividendHistoryUrl(
                pageNo, settings.getLanguage(), stockCode) });

        String oKey = AppUtil.buildOrientationKey(getApplication(),
                settings.getLanguage(), false, true, true);
        String pageKey = oKey + "divhistory";
        AppUtil.trackPageView();

        super.setCurrentTitle(pageKey);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDataReceived(String requestCode, List result) {
        if (requestCode.equals("22")) {

            if (items.contains(loadMoreItem)) {
                items.remove(loadMoreItem);
            }

            items.addAll(result);

            // The total page count is read from the first item, since every item parsed from a
            // response carries the same value. Example: totalPage 3 and pageNo 1 adds the marker;
            // after two more pages pageNo is 3, the test 3 > 3 fails, and no marker is added.
            if (items.size() > 0 && ((DividendHistoryItem) items.get(0)).getTotalPage() > pageNo) {
                items.add(loadMoreItem);
            } else if (items.size() == 0) {
                super.showStatusDialog(10);
            }

            // The dividend title is shown only when a single stock code is being searched and rows
            // came back.
            if (items.size() > 0 && stockCode != null && !stockCode.equals("")) {
                adapter.setShowDividendTitle(true);
            } else {
                adapter.setShowDividendTitle(false);
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_more:
                pageNo++;
                requestTask = new ServerRequestTask(DividendHistoryActivity.this);
                requestTask.execute(new String[] { "22", ApiUrls.getDividendHistoryUrl(
                        pageNo, settings.getLanguage(), stockCode) });
                break;

            case R.id.button_title_bar_back:
                if (this.getIntent().getBundleExtra("bundle") != null
                        && this.getIntent().getBundleExtra("bundle").getInt("page_no") 
                                == -1) {
                    AppUtil.openMenu(this, 0, true);
                } else {
                    super.onClick(v);
                }
                break;

            case R.id.text_view_particular:
                // The view's tag holds an index into items and is used as it stands, without the
                // header offset that onItemClick applies.
                int position = (Integer) v.getTag();
                Bundle args = new Bundle();
                args.putSerializable("dividend_history", 
                        (Serializable) items.get(position));
                AppUtil.openActivity(this, DividendHistoryContentActivity.class, true, args);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ((MWinner) getApplication()).getSession();
        // The list has a header view in front of the items.
        position--;

        // Position -1 would be the header. Only a click on the load-more row triggers a request;
        // clicks on other rows do nothing here.
        if (position >= 0
                && ((DividendHistoryItem) adapter.getItem(position)).isLoadMore()) {
            pageNo++;

            requestTask = new ServerRequestTask(DividendHistoryActivity.this);
            requestTask.execute(new String[] { "22", ApiUrls.getDividendHistoryUrl(
                    pageNo, settings.getLanguage(), stockCode) });
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The search runs once per Enter press rather than on both down and up.
        if (v.getId() == R.id.edit_text_input && event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_ENTER) {
            AppUtil.hideKeyboard(this, searchInput);

            pageNo = 1;
            String searchKey = searchInput.getText().toString().trim();
            if (searchKey.equals("")) {
                historyTitle.setText(R.string.dividend_history_for_all_company);
                stockCode = null;
            } else {
                historyTitle.setText(R.string.dividend_history_for_one_company);
                stockCode = AppUtil.formatDecimal(searchKey, "00000");
            }

            // Clearing first drops both the old rows and the marker, so results of the new query
            // start from an empty list.
            items.clear();
            adapter.notifyDataSetChanged();

            loadingDialog.show();

            // Cancelling the pending task keeps a late response to the previous query from being
            // appended to the new list.
            if (requestTask != null) {
                requestTask.cancel();
            }
            requestTask = new ServerRequestTask(this);
            requestTask.execute(new String[] { "22", ApiUrls.getDividendHistoryUrl(
                    pageNo, settings.getLanguage(), stockCode) });

            String oKey = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true);
            String pageKey = oKey + "divhistory";
            AppUtil.trackPageView();
            super.setCurrentTitle(pageKey);
            super.showLayoutMode(2, false);

            // Returning true consumes the Enter release so the field does not also handle it.
            // Other keys return false and reach the EditText as usual.
            return true;
        }
        return false;
    }

    @Override
    public final List loadItems(String requestCode, String responseStr) {
        List newItems = null;

        // Parse the response of the dividend history request.
        if (requestCode.equals("22")) {
            // Only the text before the first '#' is used, and it is split on '|'. The first chunk
            // is a ';'-separated status whose second field is the total page count; each remaining
            // chunk becomes one item. Example: "a;4;b|row1|row2" gives two items, each with
            // totalPage 4.
            CountingTokenizer tokenizer = TokenizerFactory.create(responseStr,
                    "#");

            CountingTokenizer mainChunks = TokenizerFactory.create(tokenizer
                    .nextToken(), "|");

            CountingTokenizer refreshStatus = TokenizerFactory.create(
                    mainChunks.nextToken(), ";");

            int totalPage = 0;

            // If reading or parsing the count throws, totalPage stays 0, so no load-more marker is
            // added for that response.
            try {
                refreshStatus.nextToken();
                totalPage = Integer.parseInt(refreshStatus.nextToken());
                refreshStatus.nextToken();
            } catch (Exception e) {

            }

            newItems = new Vector();

            while (mainChunks.hasNext()) {
                DividendHistoryItem item = new DividendHistoryItem(mainChunks
                        .nextToken());
                item.setTotalPage(totalPage);
                newItems.add(item);
            }
        }

        // Any other request code returns null.
        return newItems;
    }
}
