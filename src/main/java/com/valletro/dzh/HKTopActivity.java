/*
 * Shows a ranked top list of Hong Kong market products, chosen by market tab (stock, warrant or
 * CBBC) and by sort category. Its last column can switch between turnover or volume and percent
 * change. onClick updates the shared selection fields (marketType, sortKey, column label and
 * indices), then either reloads the ranking or only redraws the column. Without streaming, each
 * reload is a request with code "16" that replaces the list. In streaming mode a handler runs
 * refreshRunnable2 instead, and results with code "25" are applied only when newer than the last
 * ones seen. onPause and onResume stop and restart that runnable.
 */
package com.valletro.dzh;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.adapter.HkTopAdapter;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.view.HKTopCategoryBar;
import com.valletro.android.view.HKTopMarketMenuBar;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

/**
 * HKTopActivity.
 */
public class HKTopActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

  /** The column label TextView. */
  private TextView lastColumnTextView;

  /** The list view. */
  private ListView listView;

  /** The items. */
  private List items;

  /** The adapter. */
  private HkTopAdapter adapter;

  /** The density. */
  private float density;

  /** The market menu bar. */
  private HKTopMarketMenuBar marketMenuBar;

  /** The category bar. */
  private HKTopCategoryBar categoryBar;

  /** The update time TextView. */
  private TextView lastUpdateTextView;

  /** The delay time TextView. */
  private TextView methodTextView;

  /** The delay text last TextView. */
  private TextView delayLastTextView;

  /** The delay text change TextView. */
  private TextView delayChangeTextView;

  /** The selected market tab index. */
  private int categoryIndex = 0;

  /** The selected category index. */
  private int horizontalIndex = 0;

  /** The market type. */
  String marketType = "1";

  /** The sort key. */
  String sortKey = "T";

  /** The column label resource ID. */
  private int columnLabelRes = R.string.table_turnover;

  /**
   * True while the last column shows the sort's own value (turnover or volume); false after the
   * user switched it to percent change.
   */
  private boolean columnToggle = true;

  /**
   * productType and sortName only build the page tracking label, not the ranking request.
   */
  String productType = "stock";

  String sortName = "turnover";

  /** The last timestamp. */
  private long lastTimestamp = Long.MIN_VALUE;

  /** The streaming mode. */
  private boolean streaming = false;

  /** For streaming. */
  Handler handler = new Handler();
  /**
   * Set from MWinnerService.updateInterval only in streaming mode; otherwise it stays zero.
   */
  int refreshInterval;
  /**
   * Posted on handler only in streaming mode. onPause removes it, while onResume and each
   * selection change repost it.
   */
  Runnable refreshRunnable2 = new HKTopRefreshRunnable(this);

  /**
   * Called when data received.
   * 
   * @param requestCode
   *          the request code
   * @param items
   *          the items
   */
  @SuppressWarnings("unchecked")
  @Override
  public final void onDataReceived(String requestCode, List items) {
    // A full ranking response replaces the list, which may end up empty, and scrolls back to the
    // first row.
    if (requestCode.equals("16")) {
      this.items.clear();
      if (items != null && items.size() > 0) {
        this.items.addAll(items);
      }
      lastUpdateTextView.setText(AppUtil.maxValue(this.items));
      methodTextView.setText(R.string.delay_15_mins);
      adapter.notifyDataSetChanged();
      listView.setSelection(0);
    }
    if (requestCode.equals("25")) {
      if (items != null && items.size() > 0) {
        StockQuote2 stockquote2 = (StockQuote2) items.get(0);
        // Streaming updates are applied only when the first item's timestamp is newer than the
        // last applied one, so an older or equal batch is ignored. lastTimestamp starts at
        // Long.MIN_VALUE, so the first update always passes.
        if (stockquote2.getTimestamp() > lastTimestamp) {
          lastTimestamp = stockquote2.getTimestamp();
          this.items.clear();
          this.items.addAll(items);
          adapter.notifyDataSetChanged();
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    boolean needUpdate = false;

    switch (v.getId()) {
    // Each market tab pairs a market type code for the request with a product name for tracking
    // and an index for the menu bar.
    case R.id.textView_stock:
      marketType = "1";
      categoryIndex = 0;
      needUpdate = true;
      productType = "stock";
      break;
    case R.id.textView_warrants:
      marketType = "3";
      categoryIndex = 1;
      needUpdate = true;
      productType = "warrant";
      break;

    case R.id.textView_cbbcs:
      marketType = "10";
      categoryIndex = 2;
      needUpdate = true;
      productType = "cbbc";
      break;

    case R.id.horizontal_btn_00:
      horizontalIndex = 0;
      sortKey = "T";
      columnLabelRes = R.string.table_turnover;
      columnToggle = true;
      sortName = "turnover";
      needUpdate = true;
      break;
    case R.id.horizontal_btn_01:
      horizontalIndex = 1;
      sortKey = "V";
      columnLabelRes = R.string.table_vol;
      columnToggle = true;
      sortName = "volume";
      needUpdate = true;
      break;
    // Unlike the first two sort buttons, these leave columnToggle as it is; the column visibility
    // set further down decides what is shown.
    case R.id.horizontal_btn_02:
      horizontalIndex = 2;
      sortKey = "A";
      columnLabelRes = R.string.table_pct_chg;
      sortName = "up2";
      needUpdate = true;
      break;
    case R.id.horizontal_btn_03:
      horizontalIndex = 3;
      sortKey = "B";
      columnLabelRes = R.string.table_pct_chg;
      sortName = "down2";
      needUpdate = true;
      break;
    case R.id.horizontal_btn_04:
      horizontalIndex = 4;
      sortKey = "G";
      columnLabelRes = R.string.table_chg;
      sortName = "up1";
      needUpdate = true;
      break;
    case R.id.horizontal_btn_05:
      horizontalIndex = 5;
      sortKey = "L";
      columnLabelRes = R.string.table_chg;
      sortName = "down1";
      needUpdate = true;
      break;
    // Visibility values are View constants, 0 for visible and 4 for invisible, passed in the order
    // turnover, percent change, volume, as in the call further down. So (4, 0, 4) shows only
    // percent change. Switching to percent change happens only while sorting by turnover or
    // volume; otherwise the else branch restores the sort's own column and resets columnToggle.
    case R.id.text_view_last_column:
      if (columnToggle && (sortKey.equals("T") || sortKey.equals("V")) ) {
        columnLabelRes = R.string.table_pct_chg;
        adapter.setColumnVisibility(4, 0, 4);
        columnToggle = false;
      }
      else {
        if (sortKey.equals("T")) {
          adapter.setColumnVisibility(0, 4, 4);
          columnLabelRes = R.string.table_turnover;
        }
        else if (sortKey.equals("V")) {
          adapter.setColumnVisibility(4, 4, 0);
          columnLabelRes = R.string.table_vol;
        }
        columnToggle = true;
      }
      adapter.notifyDataSetChanged();
      break;
    // Any other view goes to the base class and returns early, skipping the label, column and
    // reload steps below.
    default:
      super.onClick(v);
      return;
    }
    // Only selection changes update the tracking label and layout mode; the column toggle does
    // neither.
    if (needUpdate) {
      String eventLabel = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, false, true)
      + "top20" + productType + sortName;
      AppUtil.trackPageView();
      super.setCurrentTitle(eventLabel);
      super.showLayoutMode(2, false);
    }

    // Add image
    if (v.getId() == R.id.horizontal_btn_00 || v.getId() == R.id.horizontal_btn_01
        || v.getId() == R.id.horizontal_btn_02 || v.getId() == R.id.horizontal_btn_03
        || v.getId() == R.id.horizontal_btn_04 || v.getId() == R.id.horizontal_btn_05) {
      Drawable img = null;
      // Only the turnover and volume sorts get the triangle icon beside the column label. Other
      // sorts pass null, which removes the icon.
      if (v.getId() == R.id.horizontal_btn_00 || v.getId() == R.id.horizontal_btn_01) {

        // add image
        if (settings.getTheme() == 1) {
          img = getResources().getDrawable(R.drawable.corner_triangle_dark);
          img.setBounds(0, 0, (int) (density * 17), (int) (density * 17));
        }
        else {
          img = getResources().getDrawable(R.drawable.corner_triangle);
        }

        // Bounds must be set for setCompoundDrawables to draw. The 15 by 14 size is scaled by
        // density, so at density 2.0 the icon is 30 by 28 pixels.
        img.setBounds(0, 0, (int) (density * 15), (int) (density * 14));
      }

      lastColumnTextView.setCompoundDrawables(img, null, null, null);
    }
    // Add function
    if (v.getId() == R.id.horizontal_btn_00 || v.getId() == R.id.horizontal_btn_01
        || v.getId() == R.id.horizontal_btn_02 || v.getId() == R.id.horizontal_btn_03
        || v.getId() == R.id.horizontal_btn_04 || v.getId() == R.id.horizontal_btn_05) {
      // Turnover sort shows the turnover column, volume sort shows the volume column, and the four
      // change sorts show percent change.
      int turnoverVis = 4;
      int volumeVis = 4;
      int pctchngVis = 4;
      if (v.getId() == R.id.horizontal_btn_00) {
        turnoverVis = 0;
      }
      else if (v.getId() == R.id.horizontal_btn_01) {
        volumeVis = 0;
      }
      else {
        pctchngVis = 0;
      }
      adapter.setColumnVisibility(turnoverVis, pctchngVis, volumeVis);
    }

    // add column name
    lastColumnTextView.setText(getResources().getString(columnLabelRes));

    // toggling the % change/turnover column does not reload the data.
    if (v.getId() != R.id.text_view_last_column) {
      categoryBar.selectCategory(horizontalIndex);
      
      marketMenuBar.selectTab(categoryIndex);
      // Removing before posting keeps at most one pending refresh, and the post runs it right away
      // with the new selection.
      if (streaming) {
        handler.removeCallbacks(refreshRunnable2);
        handler.post(refreshRunnable2);
      }
      else {
        // clear wording
        delayLastTextView.setVisibility(View.VISIBLE);
        delayChangeTextView.setVisibility(View.VISIBLE);
        // Without streaming, each change fetches the ranking again with the current market type
        // and sort key.
        loadingDialog.show();
        requestTask = new ServerRequestTask(this);
        requestTask.execute(new String[] { "16",
          ApiUrls.getRankingUrl(((MWinner) getApplication()), marketType, sortKey, settings.getLanguage()) });
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (((MWinner) getApplication()).getSession() == null) {
      AppUtil.openMenu(this, 101, false);
    }
    else {
      setContentView(R.layout.hk_top);
      super.initViews();

      String eventLabel = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, false, true)
        + "top20" + productType + sortName;
      AppUtil.trackPageView();
      super.setCurrentTitle(eventLabel);
      Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      // Screen density, used to scale the last column's icon.
      density = metrics.density;
  
      methodTextView = (TextView) findViewById(R.id.text_view_method);
      lastUpdateTextView = (TextView) findViewById(R.id.text_view_last_update);
      delayLastTextView = (TextView) findViewById(R.id.text_view_delay_last);
      delayChangeTextView = (TextView) findViewById(R.id.text_view_delay_change);
  
      // In streaming mode the delay wording is hidden, a refresh button is shown and no first
      // request is sent here; onResume posts the refresh runnable instead.
      streaming = ((MWinner) getApplication()).isTeletextMode();
      if (streaming) {
        refreshInterval = (int) MWinnerService.updateInterval((MWinner) getApplication());
        titleBar.showButton(R.id.button_refresh);
        methodTextView.setText(R.string.auto_update_streaming);
        lastUpdateTextView.setText("");
        delayLastTextView.setVisibility(View.GONE);
        delayChangeTextView.setVisibility(View.INVISIBLE);
      }
  
      items = new Vector();
      adapter = new HkTopAdapter(this, items, settings);
      listView = (ListView) findViewById(R.id.list_view_hktop);
      ((MWinner) getApplication()).isTeletextMode();
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(this);
  
      marketMenuBar = (HKTopMarketMenuBar) findViewById(R.id.layout_hktop_menu_bar);
      marketMenuBar.setOnClickListener(this);
  
      categoryBar = (HKTopCategoryBar) findViewById(R.id.h_scroll_button_view_bar);
      categoryBar.setOnClickListener(this);
  
      lastColumnTextView = (TextView) findViewById(R.id.text_view_last_column);
      lastColumnTextView.setOnClickListener(this);
  
      requestTask = new ServerRequestTask(this);
      if (streaming == false) {
        delayLastTextView.setVisibility(View.VISIBLE);
        delayChangeTextView.setVisibility(View.VISIBLE);
        loadingDialog.show();
        requestTask.execute(new String[] { "16",
          ApiUrls.getRankingUrl(((MWinner) getApplication()), marketType, sortKey, settings.getLanguage()) });
      }
    }
  }

  @Override
  protected void onDestroy() {

    super.onDestroy();
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    MWinner application = ((MWinner) getApplication());
    application.isTeletextMode();
    if (position >= 0) {

      // The row is read through the adapter at the tapped position. The screen opened depends on
      // teletext mode at the moment of the tap.
      StockQuote2 stockQuote2 = (StockQuote2) adapter.getItem(position);
      Bundle bundle = new Bundle();
      bundle.putString("symbol", stockQuote2.getStockCode());

      if (!((MWinner) getApplication()).isTeletextMode()) {
        
        AppUtil.openActivity(this, QuoteActivity.class, false, bundle);
      }
      else {
        AppUtil.openActivity(this, TeletextActivity.class, false, bundle);
      }

    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops streaming refreshes while the screen is not in front.
    handler.removeCallbacks(refreshRunnable2);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (streaming) {
      // Removing first avoids a second queued copy if one is still pending.
      handler.removeCallbacks(refreshRunnable2);
      handler.post(refreshRunnable2);
    }
  }
}
