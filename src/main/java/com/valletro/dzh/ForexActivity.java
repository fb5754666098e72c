/*
 * Shows a list of foreign exchange rates quoted against a base currency. The currency is chosen
 * with two checkable header items, USD or HKD, and starts as USD. onCreate builds the header and
 * adapter and requests rates for the default currency under request code "28", and each header
 * click switches the currency and requests again. loadItems turns the response into QuoteDetail
 * rows, and onDataReceived replaces the adapter's list with them.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.adapter.ForexAdapter;
import com.valletro.android.model.QuoteDetail;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.util.List;
import java.util.Vector;

public class ForexActivity extends BaseActivity implements View.OnClickListener {

  private CheckedTextView usdCheckBox;

  private CheckedTextView hkdCheckBox;

  private List rates;

  private ForexAdapter rateAdapter;

  /**
   * Sent in each rate request. It must match whichever header item is checked, which is why
   * onCreate checks the USD item at start.
   */
  private String selectedCurrency = "USD";

  private ListView listView;

  @Override
  public final List loadItems(String requestCode, String result) {
    List loadedItems = null;

    String name;
    String value;
    String note;
    String remark;
    String tag;
    String unit;
    String extra;
    QuoteDetail item;
    CountingTokenizer detailTokenizer;
    if (requestCode.equals("28")) {

      // Only the text before the first '#' is parsed; without a '#' the whole result is used.
      // Other request codes return null.
      int end = result.indexOf("#");
      if (end != -1) {
        result = result.substring(0, end);
      }

      loadedItems = new Vector();
      CountingTokenizer tokenizer = TokenizerFactory.create(result, "|");
      while (tokenizer.hasNext()) {

        // Each '|' row holds seven ';' fields in the order name, value, note, remark, tag, extra,
        // unit, so extra comes before unit. For example, "A;1;2;3;4;5;6" gives tag "4", extra "5"
        // and unit "6".
        detailTokenizer = TokenizerFactory.create(tokenizer.nextToken(), ";");
        name = detailTokenizer.nextToken();
        value = detailTokenizer.nextToken();
        note = detailTokenizer.nextToken();
        remark = detailTokenizer.nextToken();
        tag = detailTokenizer.nextToken();
        extra = detailTokenizer.nextToken();
        unit = detailTokenizer.nextToken();

        item = new QuoteDetail();
        item.setName(name);
        item.setValue(value);
        item.setNote(note);
        item.setRemark(remark);
        item.setExtra(extra);
        item.setTag(tag);
        item.setUnit(unit);

        loadedItems.add(item);

      }
    }
    return loadedItems;
  }

  @Override
  public final void onDataReceived(String requestCode, List items) {
    if (requestCode.equals("28")) {
      // Cleared and refilled in place because the adapter was built around this same list object.
      rates.clear();
      rates.addAll(items);
      rateAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onClick(View v) {

    boolean needUpdate = false;
    switch (v.getId()) {
    case R.id.against_usd:
      selectedCurrency = "USD";
      usdCheckBox.setChecked(true);
      hkdCheckBox.setChecked(false);

      needUpdate = true;
      break;

    case R.id.against_hkd:
      selectedCurrency = "HKD";
      usdCheckBox.setChecked(false);
      hkdCheckBox.setChecked(true);

      needUpdate = true;
      break;

    default:
      super.onClick(v);
      break;
    }

    // Each currency click requests again, even when the same currency is clicked twice, because
    // rates are not kept per currency.
    if (needUpdate) {
      loadingDialog.show();
      requestTask = new ServerRequestTask(this);
      requestTask.execute(new String[] { "28", ApiUrls.getForexAgainstUrl(settings.getLanguage(), selectedCurrency) });

      super.showLayoutMode(2, false);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (((MWinner) getApplication()).getSession() == null) {
      AppUtil.openMenu(this, 101, false);
    }
    else {
      setContentView(R.layout.forex);

      setTitleBarType(32);

      listView = (ListView) findViewById(R.id.list_view_forex);
      LayoutInflater inflater = LayoutInflater.from(this);
      ((MWinner) getApplication()).isTeletextMode();
      View header = inflater.inflate(R.layout.list_item_forex_header, null);

      usdCheckBox = (CheckedTextView) header.findViewById(R.id.against_usd);
      hkdCheckBox = (CheckedTextView) header.findViewById(R.id.against_hkd);
      usdCheckBox.setChecked(true);
      usdCheckBox.setOnClickListener(this);
      hkdCheckBox.setOnClickListener(this);

      // Passing false makes the header unselectable as a list row, so only its two checkable views
      // react to taps. It is added before setAdapter, which older ListView versions require.
      listView.addHeaderView(header, null, false);

      rates = new Vector();
      rateAdapter = new ForexAdapter(this, rates);
      listView.setAdapter(rateAdapter);

      loadingDialog.show();
      requestTask = new ServerRequestTask(this);
      requestTask.execute(new String[] { "28", ApiUrls.getForexAgainstUrl(settings.getLanguage(), selectedCurrency) });
    }

  }

  @Override
  protected void onDestroy() {

    super.onDestroy();
  }

}
