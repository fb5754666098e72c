/*
 * Binds DividendHistoryItem rows into a list, where each row shows either a dividend record's
 * title and detail blocks or, for an item flagged as load-more, only a MORE button. The
 * constructor measures the screen once to get a pixel width limit. getView uses that limit to
 * decide whether the particular text overflows; only then does the text get an arrow, a highlight
 * colour and the click listener. One caller-supplied listener serves both the MORE button and any
 * overflowing particular text, so it must tell them apart by view id. The particular view carries
 * its row position as a tag.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.model.DividendHistoryItem;
import com.valletro.getn.R;

import java.util.List;

public final class DividendHistoryAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	private View.OnClickListener moreClickListener;
	/**
	 * Pixel width beyond which the particular text counts as too wide; computed once in the
	 * constructor from the display width at that moment.
	 */
	private int particularMaxWidth;
	/**
	 * Theme index: value 1 selects the dark-theme colours for the particular text, any other value
	 * the light ones.
	 */
	private int theme;
	/**
	 * When true, only the row at position 0 keeps its title block; when false, title visibility is
	 * left as the item type set it.
	 */
	private boolean showDividendTitle;

	public DividendHistoryAdapter(Context context, List<DividendHistoryItem> datas, View.OnClickListener moreClickListener, int theme) {
		super(context, 0, datas);
		this.inflater = LayoutInflater.from(context);
		this.moreClickListener = moreClickListener;
		this.theme = theme;
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// Display width in pixels minus 115 dp converted to pixels; e.g. a 1080 px wide screen at
		// density 3.0 gives 1080 - 345 = 735 px.
		particularMaxWidth = display.getWidth();
		particularMaxWidth = (int) (particularMaxWidth - 115 * displayMetrics.density); // reserved the space for image view
	}

	/**
	 * Set flag to indicate show dividend title
	 */
	public void setShowDividendTitle(boolean showDividendTitle) {
		// Read on each getView, so rows already on screen reflect a change only when they are
		// bound again.
		this.showDividendTitle = showDividendTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when its root id matches this layout, since the lookups
		// below expect this layout's child views.
		if (convertView == null || convertView.getId() != R.id.layout_list_item_dividend_history) {
			convertView = inflater.inflate(R.layout.list_item_dividend_history, parent, false);
			// The listener is attached only when the row is inflated; recycled rows keep it
			// without registering again.
			convertView.findViewById(R.id.button_more).setOnClickListener(moreClickListener);
		}

		DividendHistoryItem data = (DividendHistoryItem) getItem(position);

		Button btnMore = (Button) convertView.findViewById(R.id.button_more);
		// Load-more rows hide both title and content blocks; the else branch restores them because
		// a recycled view may come from a load-more row.
		if (data.isLoadMore()) { // Show "MORE"
			convertView.findViewById(R.id.layout_dividend_history_title).setVisibility(View.GONE);
			convertView.findViewById(R.id.layout_dividend_history_content).setVisibility(View.GONE);
			btnMore.setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.layout_dividend_history_title).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.layout_dividend_history_content).setVisibility(View.VISIBLE);
			btnMore.setVisibility(View.GONE);

			((TextView) convertView.findViewById(R.id.text_view_name)).setText(data.getName());
			((TextView) convertView.findViewById(R.id.text_view_symbol)).setText(data.getSymbol());
			((TextView) convertView.findViewById(R.id.text_view_announced_date)).setText(": " + data.getAnnouncedDate());
			((TextView) convertView.findViewById(R.id.text_view_year_end)).setText(": " + data.getYearEnd());

			TextView tvParticular = (TextView) convertView.findViewById(R.id.text_view_particular);
			// The position tag lets the shared click listener find which item's particular text
			// was tapped.
			tvParticular.setTag(position);
			tvParticular.setText(data.getParticular());
			// If the text is wider than particularMaxWidth, show the arrow icon
			if (AppUtil.isTextWider(tvParticular, data.getParticular(), particularMaxWidth)) {
				// Overflowing text becomes clickable and highlighted; the else branch clears the
				// listener and resets the colour because a recycled view may still carry them.
				convertView.findViewById(R.id.image_view_particular_more).setVisibility(View.VISIBLE);
				tvParticular.setOnClickListener(moreClickListener);
				if (theme == 1) {
					tvParticular.setTextColor(getContext().getResources().getColor(R.color.dark_theme_bid_color));
				} else {
					tvParticular.setTextColor(getContext().getResources().getColor(R.color.dividend_history_particular_blue_color));
				}
			} else {
				convertView.findViewById(R.id.image_view_particular_more).setVisibility(View.GONE);
				tvParticular.setOnClickListener(null);
				if (theme == 1) {
					tvParticular.setTextColor(getContext().getResources().getColor(R.color.white_color));
				} else {
					tvParticular.setTextColor(getContext().getResources().getColor(R.color.black_color));
				}
			}

			((TextView) convertView.findViewById(R.id.text_view_ex_date)).setText(": " + data.getExDate());
			((TextView) convertView.findViewById(R.id.text_view_book_close_date)).setText(": " + data.getBookCloseDate());
			((TextView) convertView.findViewById(R.id.text_view_payable_date)).setText(": " + data.getPayableDate());
			((TextView) convertView.findViewById(R.id.text_view_event)).setText(": " + data.getEvent());
			((TextView) convertView.findViewById(R.id.text_view_type)).setText(": " + data.getType());
		}
		// Runs after both branches, so with the flag on it overrides the title visibility set
		// above: position 0 shows its title even when it is a load-more row, and every later row
		// hides it.
		if (showDividendTitle && position != 0) {
			convertView.findViewById(R.id.layout_dividend_history_title).setVisibility(View.GONE);
		} else if (showDividendTitle) {
			convertView.findViewById(R.id.layout_dividend_history_title).setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
