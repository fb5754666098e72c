/*
 * Shows two tabbed lists of company news, one for each article type (3 and 4). Each type has its
 * own Vector and adapter, so switching tabs keeps items that were already loaded. onCreate picks
 * the starting type from the launching bundle, wires both toggle buttons and requests that type's
 * feed. onClick switches the type and fetches only when that tab's list is still empty. Responses
 * come back under request code "18" for type 3 and "19" for type 4; loadItems parses the text and
 * onDataReceived fills the matching list, and tapping a row hands a copy of the current tab's list
 * and the row position to the article content screen.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.adapter.FinancialArticleAdapter;
import com.valletro.android.model.CompanyNews;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * Financial article activity.
 */
public class FinancialArticleListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

  /** The special button. */
  private ToggleButton specialButton;

  /** The people button. */
  private ToggleButton peopleButton;

  /** The list view. */
  private ListView listView;

  /** The special items. */
  private List specialItems;

  /** The special adapter. */
  private FinancialArticleAdapter specialAdapter;

  /** The people items. */
  private List peopleItems;

  /** The people adapter. */
  private FinancialArticleAdapter peopleAdapter;

  /**
   * Current article type, 3 or 4. It picks the tab, the feed URL and which list a tapped row is
   * read from.
   */
  private int typeId;

  /**
   * Page id from the launching bundle: 20 selects type 3 and any other value selects type 4.
   */
  private int pageId;

  /**
   * Private method to handle select tab.
   * 
   * @param id
   *          the tab Id
   */
  private void selectTab(int id) {
    // The checked tab's button is also disabled so it cannot be pressed again, and the other tab
    // is re-enabled. Any id other than 3 or 4 changes nothing.
    switch (id) {
      case 3:
        peopleButton.setChecked(false);
        peopleButton.setEnabled(true);
        specialButton.setChecked(true);
        specialButton.setEnabled(false);
        listView.setAdapter(specialAdapter);
        updateTitleBarText(getString(R.string.page_title_financial_article_special));
        updateTitleBar(new String[] { "18", ApiUrls.getStockNewsUrl(settings.getLanguage(), typeId) });
        break;

      case 4:
        peopleButton.setChecked(true);
        peopleButton.setEnabled(false);
        specialButton.setChecked(false);
        specialButton.setEnabled(true);
        listView.setAdapter(peopleAdapter);
        updateTitleBarText(getString(R.string.page_title_financial_article_people));
        updateTitleBar(new String[] { "19", ApiUrls.getStockNewsUrl(settings.getLanguage(), typeId) });
        break;

      default:
        break;
    }
  }

  @Override
  public final List loadItems(String requestCode, String result) {
    List loadedItems = null;
    // The first '#' section of the payload is skipped and the second is split on '|', giving one
    // CompanyNews per piece. For example, "h#a|b" yields two items built from "a" and "b". Other
    // request codes return null.
    if (requestCode.equals("18") || requestCode.equals("19")) {
      CountingTokenizer tokenizer = TokenizerFactory.create(result, "#");
      tokenizer.nextToken();

      tokenizer = TokenizerFactory.create(tokenizer.nextToken(), "|");
      loadedItems = new Vector();
      while (tokenizer.hasNext()) {
        loadedItems.add(new CompanyNews(tokenizer.nextToken()));
      }
    }
    return loadedItems;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void onDataReceived(String requestCode, List items) {
    // Lists are refilled in place because each adapter holds the same list object it was given in
    // onCreate, so notifyDataSetChanged sees the new rows.
    if (requestCode.equals("18")) {
      specialItems.clear();
      specialItems.addAll(items);
      specialAdapter.notifyDataSetChanged();
    } else if (requestCode.equals("19")) {
      peopleItems.clear();
      peopleItems.addAll(items);
      peopleAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.button_special:
        typeId = 3;
        // A tab that already holds items is shown from memory without a new request.
        if (specialItems.size() == 0) {
          loadingDialog.show();
          requestTask = new ServerRequestTask(this);
          requestTask.execute(new String[] { "18", ApiUrls.getStockNewsUrl(settings.getLanguage(), typeId) });
        }

        super.showLayoutMode(2, false);
        break;

      case R.id.button_people:
        typeId = 4;
        if (peopleItems.size() == 0) {
          loadingDialog.show();
          requestTask = new ServerRequestTask(this);
          requestTask.execute(new String[] { "19", ApiUrls.getStockNewsUrl(settings.getLanguage(), typeId) });
        }

        super.showLayoutMode(2, false);
        break;

      default:
        break;
    }
    // This runs for every click, so a view other than the two buttons just reselects the current
    // tab.
    selectTab(typeId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final MWinner application = (MWinner) getApplication();
    if (application.getSession() == null) {
      AppUtil.openMenu(this, 101, false);
    }
    else {
      setContentView(R.layout.financial_article_list);
  
      Bundle bundle = getIntent().getBundleExtra("bundle");
      if (bundle != null) {
        // A bundle without page_id falls back to 20, which selects type 3.
        pageId = bundle.getInt("page_id", 20);
        if (pageId == 20) {
          typeId = 3;
        }
        else {
          typeId = 4;
        }
      }
      setTitleBarType(pageId);
  
      peopleButton = (ToggleButton) findViewById(R.id.button_people);
      peopleButton.setOnClickListener(this);
      specialButton = (ToggleButton) findViewById(R.id.button_special);
      specialButton.setOnClickListener(this);
  
      specialItems = new Vector();
      specialAdapter = new FinancialArticleAdapter(this, specialItems);
      peopleItems = new Vector();
      peopleAdapter = new FinancialArticleAdapter(this, peopleItems);
  
      listView = (ListView) findViewById(R.id.list_view);
      application.isTeletextMode();
      listView.setOnItemClickListener(this);
  
      // Tab state is set before the first request, so the list view already has the adapter that
      // the response will fill.
      selectTab(typeId);
  
      loadingDialog.show();
      requestTask = new ServerRequestTask(this);
      if (typeId == 3) {
        requestTask.execute(new String[] { "18", ApiUrls.getStockNewsUrl(settings.getLanguage(), typeId) });
      }
      else {
        requestTask.execute(new String[] { "19", ApiUrls.getStockNewsUrl(settings.getLanguage(), typeId) });
      }
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    MWinner application = (MWinner) getApplication();
    application.isTeletextMode();
    if (position >= 0) {

      Bundle bundle = new Bundle();
      bundle.putInt("type_id", typeId);
      bundle.putInt("position", position);
      // The list is cloned so the next screen gets its own copy, which later refreshes of this tab
      // do not alter.
      bundle.putSerializable(
          "headline_list",
          (Serializable) (typeId == 3 ? ((Vector) specialItems).clone() : ((Vector) peopleItems).clone()));

      AppUtil.openActivity(this, FinancialArticleContentActivity.class, true, bundle);
    }
  }
}
