/*
 * Shows IPO events either on a month grid or as a list grouped by date. onCreate builds the grid
 * from the MonthCalendar cells and sends a request with key "39" for the shown year and month.
 * loadItems turns the raw response into StockProfile records, and onDataReceived groups them by
 * date and refreshes either the grid and the selected day's list or the sectioned list, depending
 * on viewMode. Every navigation path (previous, next, today, or tapping a cell from another month)
 * follows the same order: move calendarHelper, clear and rebuild calendarCells via OnConnected,
 * update the title, call refreshCurrentYearMonth, then send a new request.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.MonthCalendar;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.adapter.CalendarAdapter;
import com.valletro.android.adapter.IpoCalendarAdapter;
import com.valletro.android.adapter.SectionedListAdapter;
import com.valletro.android.model.ItemState;
import com.valletro.android.model.StockProfile;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Acts as its own listener for the toolbar buttons and the grid; any other clicked view falls
 * through to BaseActivity.onClick.
 */
public class IPOCalendarActivity
		extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	// ==========================================================================
	// Private constants
	// ==========================================================================
	private static final int VIEW_MODE_MONTH = 0;
	/**
	 * viewMode decides which branch of onDataReceived applies an incoming response.
	 */
	private static final int VIEW_MODE_LIST = 1;

	// ==========================================================================
	// Private member
	// ==========================================================================
	// Views
	private View weekLayout;
	private GridView calendarGrid;
	private TextView titleView;
	private CheckedTextView monthToggle;
	private CheckedTextView listToggle;
	private CheckedTextView todayCheckBox;
	private ImageButton previousButton;
	private ImageButton nextButton;
	/**
	 * Shows the selected day's items in month mode and the date sections in list mode; its adapter
	 * is swapped on every mode change.
	 */
	private ListView listView;

	// Adapters
	private CalendarAdapter calendarAdapter;
	/**
	 * Backs selectedDayItems, so that list is cleared and refilled in place rather than replaced.
	 */
	private IpoCalendarAdapter dayItemsAdapter;
	/**
	 * One adapter per date section in list mode, in the same order as dates.
	 */
	private IpoCalendarAdapter[] dayAdapters;
	private SectionedListAdapter groupedAdapter;

	// Data
	private MonthCalendar calendarHelper;
	/**
	 * The grid cells as a flat row-major list; OnConnected only appends, so every caller clears it
	 * first.
	 */
	private List calendarCells;
	/**
	 * The "yyyy-MM" of the launch month; navigating back to it restores today as selectedDate.
	 */
	private String initialMonth;
	/**
	 * Date key whose items fill the day list in month mode; set to empty when any other month is
	 * shown.
	 */
	private String selectedDate;
	private String displayedMonth;
	/**
	 * Replaced by calendarHelper.getCells() in onCreate and on each navigation, so this initial
	 * 6x7 array is never read.
	 */
	private ItemState[][] dayCells = new ItemState[6][7];
	/**
	 * Date string to list of StockProfile, rebuilt from each non-empty month-mode response; stays
	 * null until the first one.
	 */
	private Map itemsByDate;
	/**
	 * Same grouping as itemsByDate, but only for dates accepted by isSameMonth against the
	 * displayed month; used for the list sections.
	 */
	private Map itemsByMonth;
	private List selectedDayItems;
	private int year;
	/**
	 * One-based month for the request URL, unlike calendarHelper.getMonth(), which is zero-based
	 * (0 there gives 1 here).
	 */
	private int month;
	/**
	 * Flat index in the sectioned list that the list scrolls to.
	 */
	private int listPosition;
	private String currentMonth;
	private String dateFormat = "yyy-MM-dd";

	// Month or list view
	private int viewMode = VIEW_MODE_MONTH;

	/**
	 * Records from the last response, kept so switching to list mode can regroup them without a
	 * new request.
	 */
	private List allItems;
	/**
	 * Sorted keys of itemsByMonth, which also set the section order.
	 */
	private String[] dates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a session the menu is opened and none of the setup below runs, so the views and
		// adapters stay null.
		if (((MWinner) getApplication()).getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			setContentView(R.layout.ipo_calendar);
			super.initViews();

			previousButton = (ImageButton) findViewById(R.id.image_button_previous);
			previousButton.setOnClickListener(this);
			nextButton = (ImageButton) findViewById(R.id.image_button_next);
			nextButton.setOnClickListener(this);
			listToggle = (CheckedTextView) findViewById(R.id.checked_textview_list);
			listToggle.setOnClickListener(this);
			todayCheckBox = (CheckedTextView) findViewById(R.id.checked_textview_today);
			todayCheckBox.setOnClickListener(this);
			monthToggle = (CheckedTextView) findViewById(R.id.checked_textview_month);
			monthToggle.setOnClickListener(this);
			// Month mode is the start mode; the active toggle is made unclickable so the current
			// mode cannot be pressed again.
			monthToggle.setChecked(true);
			monthToggle.setClickable(false);
			titleView = (TextView) findViewById(R.id.text_view_date);
			weekLayout = findViewById(R.id.layout_week);

			// Calendar
			calendarHelper = new MonthCalendar();
			calendarCells = new ArrayList();
			dayCells = calendarHelper.getCells();

			// Fills calendarCells before the adapter is created; itemsByDate is still null here,
			// so no cell is marked as having events.
			OnConnected();

			calendarAdapter = new CalendarAdapter(this, calendarCells, settings
					.getTheme());
			calendarGrid = (GridView) findViewById(R.id.gridView_calendar);
			calendarGrid.setOnItemClickListener(this);
			calendarGrid.setAdapter(calendarAdapter);
			updateTitle(calendarHelper.getYear(), calendarHelper.getMonth());

			// List view
			listView = (ListView) findViewById(R.id.list_view_ipo);
			allItems = new Vector();
			selectedDayItems = new Vector();
			dayItemsAdapter = new IpoCalendarAdapter(this, selectedDayItems,
					settings);
			listView.setAdapter(dayItemsAdapter);

			// Defaults the day list to today's date until the user taps a day.
			selectedDate = formatNow(dateFormat);
			initialMonth = this.formatNow("yyyy-MM");
			// Must run before the request below, because the URL is built from the year and month
			// fields.
			refreshCurrentYearMonth();

			// Connect to server
			loadingDialog.show();
			requestTask = new ServerRequestTask(this);
			// Key "39" routes the response to the matching branches of loadItems and
			// onDataReceived.
			requestTask.execute(new String[] { "39",
					ApiUrls.getIpoEventsUrl(settings.getLanguage(), year, month) });

			// Page key for the month view, built from the language and orientation.
			String key = AppUtil
					.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true)
					+ "ipocalendar_month";
			AppUtil.trackPageView();
			super.setCurrentTitle(key);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_button_previous:

			calendarHelper.previousMonth();
			dayCells = calendarHelper.getCells();
			// Cleared first because OnConnected appends to calendarCells; otherwise the old
			// month's cells would stay in front.
			calendarCells.clear();
			OnConnected();
			calendarAdapter.notifyDataSetChanged();
			updateTitle(calendarHelper.getYear(), calendarHelper.getMonth());

			// number of the year and month to be connected
			refreshCurrentYearMonth();
			// Set the selectedDate
			displayedMonth = currentMonthKey();
			// Only the launch month keeps a selected day (today); other months start with nothing
			// selected.
			if (initialMonth.equals(displayedMonth)) {
				selectedDate = formatNow(dateFormat);
			} else {
				selectedDate = "";
			}

			loadingDialog.show();
			requestTask = new ServerRequestTask(this);
			requestTask.execute(new String[] { "39",
					ApiUrls.getIpoEventsUrl(settings.getLanguage(), year, month) });

			break;
		case R.id.image_button_next:

			calendarHelper.nextMonth();
			dayCells = calendarHelper.getCells();
			calendarCells.clear();
			OnConnected();
			calendarAdapter.notifyDataSetChanged();
			updateTitle(calendarHelper.getYear(), calendarHelper.getMonth());

			// number of the year and month to be connected
			refreshCurrentYearMonth();
			// Set the selectedDate
			displayedMonth = currentMonthKey();
			if (initialMonth.equals(displayedMonth)) {
				selectedDate = formatNow(dateFormat);
			} else {
				selectedDate = "";
			}

			loadingDialog.show();
			requestTask = new ServerRequestTask(this);
			requestTask.execute(new String[] { "39",
					ApiUrls.getIpoEventsUrl(settings
							.getLanguage(), year, month) });

			break;
		case R.id.checked_textview_today:
			// Jumps the calendar back to the current month and selects today, whatever month was
			// shown before.
			calendarHelper.resetToToday();
			dayCells = calendarHelper.getCells();
			calendarCells.clear();
			OnConnected();
			calendarAdapter.notifyDataSetChanged();

			refreshCurrentYearMonth();
			updateTitle(calendarHelper.getYear(),
					calendarHelper.getMonth());
			selectedDate = formatNow(dateFormat);

			loadingDialog.show();
			requestTask = new ServerRequestTask(this);
			requestTask.execute(new String[] { "39",
					ApiUrls.getIpoEventsUrl(settings
							.getLanguage(), year, month) });
			break;
		case R.id.checked_textview_list:
			// Switches to the list using the already loaded allItems, so no request is sent here.
			viewMode = VIEW_MODE_LIST;

			weekLayout.setVisibility(View.GONE);
			listToggle.setChecked(true);
			listToggle.setClickable(false);
			monthToggle.setChecked(false);
			monthToggle.setClickable(true);
			calendarGrid.setVisibility(View.GONE);

			groupByMonth(allItems);
			dates = sortedDateKeys();
			groupedAdapter = new SectionedListAdapter(this);
			dayAdapters = new IpoCalendarAdapter[dates.length];
			listView.setAdapter(groupedAdapter);

			for (int i = 0; i < dates.length; i++) {
				dayAdapters[i] = new IpoCalendarAdapter(this,
						(List) itemsByMonth.get(dates[i]), settings);
				// The header is "weekday;date". DAY_OF_WEEK runs from 1 (Calendar.SUNDAY) to 7,
				// hence the minus one to index the day_of_week array.
				String[] days = this.getResources().getStringArray(
						R.array.day_of_week);
				groupedAdapter.addSection(days[dayOfWeek(dates[i]) - 1] + ";"
						+ dates[i], dayAdapters[i]);
			}

			groupedAdapter.notifyDataSetChanged();
			// Scrolls the list to today's section when there is one, otherwise to the top.
			listPosition = computeListPosition();
			listView.setSelection(listPosition);

			final String keyMonth = AppUtil
					.buildOrientationKey(getApplication(), settings
							.getLanguage(), false, true, true)
					+ "ipocalendar_list";
			AppUtil.trackPageView();
			super.setCurrentTitle(keyMonth);
			break;
		case R.id.checked_textview_month:
			viewMode = VIEW_MODE_MONTH;

			weekLayout.setVisibility(View.VISIBLE);
			monthToggle.setChecked(true);
			monthToggle.setClickable(false);
			listToggle.setChecked(false);
			listToggle.setClickable(true);
			calendarGrid.setVisibility(View.VISIBLE);
			// Restores the day adapter and reloads the shown month, so the grid marks and the day
			// list are rebuilt when the response arrives.
			listView.setAdapter(dayItemsAdapter);
			// Connect to server
			loadingDialog.show();
			requestTask = new ServerRequestTask(this);
			requestTask.execute(new String[] { "39",
					ApiUrls.getIpoEventsUrl(settings.getLanguage(), year, month) });

			listView.setAdapter(dayItemsAdapter);
			selectedDayItems.clear();
			if (itemsByMonth.get(selectedDate) != null)
				selectedDayItems.addAll((Collection) itemsByMonth.get(selectedDate));
			dayItemsAdapter.notifyDataSetChanged();

			final String keyList = AppUtil
					.buildOrientationKey(getApplication(), settings
							.getLanguage(), false, true, true)
					+ "ipocalendar_month";
			AppUtil.trackPageView();
			super.setCurrentTitle(keyList);
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		// Counts only the grid cells currently laid out, which the repaint loop below walks.
		int childCount = parent.getChildCount();
		refreshCurrentYearMonth();
		ItemState chosenState = (ItemState) calendarCells.get(position);
		// Inactive cells hold days of the neighbouring months shown to fill the grid's edge rows.
		if (!chosenState.isActive()) {
			// Change the months: leading cells hold days of the previous
			// month, trailing cells days of the next month
			if (chosenState.getLevel() > 15) {
				calendarHelper.previousMonth();
				dayCells = calendarHelper.getCells();
				calendarCells.clear();
				OnConnected();
				calendarAdapter.notifyDataSetChanged();
				updateTitle(calendarHelper.getYear(), calendarHelper.getMonth());

				// Number of the year and month to be connected
				refreshCurrentYearMonth();

				// Set the selectedDate
				displayedMonth = currentMonthKey();
				if (initialMonth.equals(displayedMonth)) {
					selectedDate = formatNow(dateFormat);
				} else {
					selectedDate = "";
				}

				// Connect to server
				loadingDialog.show();
				requestTask = new ServerRequestTask(this);
				requestTask.execute(new String[] {
						"39",
						ApiUrls.getIpoEventsUrl(settings
								.getLanguage(), year, month) });
			} else if (chosenState.getLevel() < 15) {
				calendarHelper.nextMonth();
				dayCells = calendarHelper.getCells();
				calendarCells.clear();
				OnConnected();
				calendarAdapter.notifyDataSetChanged();
				updateTitle(calendarHelper.getYear(), calendarHelper.getMonth());

				// Number of the year and month to be connected
				refreshCurrentYearMonth();

				// Set the selectedDate
				displayedMonth = currentMonthKey();
				if (initialMonth.equals(displayedMonth)) {
					selectedDate = formatNow(dateFormat);
				} else {
					selectedDate = "";
				}

				// Connect to server
				loadingDialog.show();
				requestTask = new ServerRequestTask(this);
				requestTask.execute(new String[] {
						"39",
						ApiUrls.getIpoEventsUrl(settings
								.getLanguage(), year, month) });
			}
		} else {
			// Change the chosen day
			String date = formatDate(year, calendarHelper.getMonth(), chosenState
					.getLevel());

			selectedDayItems.clear();
			if (itemsByDate != null && itemsByDate.get(date) != null)
				selectedDayItems.addAll((Collection) itemsByDate.get(date));
			dayItemsAdapter.notifyDataSetChanged();

			// Repaints the visible cells: the tapped cell gets the event-box background, cells
			// marked finished (days with events) get the today background, and the rest get the
			// plain date background.
			for (int i = 0; i < childCount; i++) {
				View itemView = parent.getChildAt(i);
				// Converts a child index into a calendarCells index by adding the first visible
				// position.
				int cell = parent.getFirstVisiblePosition() + i;
				ItemState state = (ItemState) calendarCells.get(cell);
				TextView dateTextView = (TextView) itemView
						.findViewById(R.id.text_date);
				if (cell == position) {
					dateTextView.setBackgroundResource(ThemeResourceIds.eventBoxBackgrounds[settings
							.getTheme()]);
				} else if (state.isDone()) {
					dateTextView.setBackgroundResource(ThemeResourceIds.todayBackgrounds[settings
							.getTheme()]);
				} else {
					dateTextView.setBackgroundResource(ThemeResourceIds.dateBackgrounds[settings
							.getTheme()]);
				}
			}
		}
	}

	// *******************************************************************************
	//
	// Private method
	//
	// *******************************************************************************
	private List OnConnected() {
		for (int i = 0; i < dayCells.length; i++) {
			for (int j = 0; j < dayCells[i].length; j++) {
				String today = formatDate(calendarHelper.getYear(),
						dayCells[i][j].getCount(),
						dayCells[i][j].getLevel());
				if (itemsByDate != null
						&& itemsByDate.containsKey(today))
					dayCells[i][j].markFinished();

				// Special Treatment for last week in a month
				// which contains days from the next month.
				if (i == 5) {
					if (dayCells[i][0].isActive())
						calendarCells.add(dayCells[i][j]);
				} else {
					calendarCells.add(dayCells[i][j]);
				}

			}
		}
		return calendarCells;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final List loadItems(String key, String parameter) {
		List items = null;
		if (key.equals("39")) {
			items = new Vector();
			if (!parameter.equals("1") && !parameter.equals("2")) {
				int index = parameter.lastIndexOf("#");

				if (index != -1)
					parameter = parameter.substring(0, index);

				CountingTokenizer tokenizer = TokenizerFactory.create(parameter, "|");

				while (tokenizer.hasNext()) {
					CountingTokenizer fields = TokenizerFactory.create(tokenizer.nextToken(), ";");
					StockProfile profile = new StockProfile();
					// The first field is the event date; it becomes the grouping key in
					// onDataReceived and groupByMonth.
					profile.setTurnover(fields.nextToken());
					profile.setDividendYield(fields.nextToken());
					profile.setLastPrice(fields.nextToken());
					items.add(profile);
				}

			}

		}
		return items;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onDataReceived(String key, List data) {
		if (key.equals("39")) {
			if (viewMode == VIEW_MODE_MONTH) {
				allItems.clear();
				if (data != null && data.size() > 0) {
					allItems.addAll(data);
					List list = (List) allItems;
					itemsByDate = new HashMap();
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							StockProfile profile = (StockProfile) list.get(i);
							String date = profile.getTurnover();
							if (!itemsByDate.containsKey(date)) {
								List ls = new ArrayList();
								ls.add(profile);
								itemsByDate.put(date, ls);
							} else {
								((List) itemsByDate.get(date)).add(profile);
							}
						}
					}
					selectedDayItems.clear();
					if (itemsByDate.get(selectedDate) != null) {
						selectedDayItems.addAll((Collection) itemsByDate
								.get(selectedDate));
					} else {
						selectedDayItems.clear();
					}
					// Rebuilt only after itemsByDate is ready, because OnConnected reads it to
					// mark cells.
					calendarCells.clear();
					OnConnected();
					calendarAdapter.notifyDataSetChanged();
				} else {
					selectedDayItems.clear();
				}
				dayItemsAdapter.notifyDataSetChanged();
			} else if (viewMode == VIEW_MODE_LIST) {
				allItems.clear();
				if (data != null && data.size() > 0) {
					allItems.addAll(data);
					groupByMonth(allItems);
					dates = sortedDateKeys();
					groupedAdapter = new SectionedListAdapter(this);
					dayAdapters = new IpoCalendarAdapter[dates.length];
					listView.setAdapter(groupedAdapter);

					for (int i = 0; i < dates.length; i++) {
						dayAdapters[i] = new IpoCalendarAdapter(this,
								(List) itemsByMonth.get(dates[i]), settings);
						String[] days = this.getResources().getStringArray(
								R.array.day_of_week);
						groupedAdapter.addSection(days[dayOfWeek(dates[i]) - 1]
								+ ";" + dates[i], dayAdapters[i]);
					}

					groupedAdapter.notifyDataSetChanged();
					listPosition = computeListPosition();
					listView.setSelection(listPosition);
				} else {
					groupedAdapter.clearSections();
					groupedAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Language 0 uses the month-name array indexed by the zero-based month; languages 1 and 2 show
	 * the year, a suffix and the one-based month. Any other value leaves the title unchanged.
	 */
	private void updateTitle(int year, int month) {
		switch (settings.getLanguage()) {
		case 0:
			titleView.setText(getResources().getStringArray(R.array.month)[month]
					+ " " + year);
			break;
		case 1:
			titleView.setText(year
					+ getString(R.string.ipo_calendar_title_text_year)
					+ (month + 1)
					+ getString(R.string.ipo_calendar_title_text_month));
			break;
		case 2:
			titleView.setText(year
					+ getString(R.string.ipo_calendar_title_text_year)
					+ (month + 1)
					+ getString(R.string.ipo_calendar_title_text_month));
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void groupByMonth(List ipos) {
		currentMonth = currentMonthKey();
		itemsByMonth = new HashMap();
		if (ipos != null) {
			for (int i = 0; i < ipos.size(); i++) {
				StockProfile profile = (StockProfile) ipos.get(i);
				String date = profile.getTurnover();
				if (isSameMonth(currentMonth, date)) {
					if (!itemsByMonth.containsKey(date)) {
						List ls = new ArrayList();
						ls.add(profile);
						itemsByMonth.put(date, ls);
					} else {
						((List) itemsByMonth.get(date)).add(profile);
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static String formatDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(calendar.getTime());
	}

	@SuppressWarnings("unchecked")
	private void refreshCurrentYearMonth() {
		year = calendarHelper.getYear();
		month = calendarHelper.getMonth() + 1;
	}

	/**
	 * Parses both strings with "yyyy-MM"; parse reads only the leading part, so a full
	 * "yyyy-MM-dd" date is accepted. It then compares only the MONTH fields.
	 */
	private static boolean isSameMonth(String currentMonth, String date) {
		boolean isSameMonth = false;
		int current = 0, d = 0;
		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
			cal.setTime(format.parse(currentMonth));
			current = cal.get(Calendar.MONTH);
			cal.setTime(format.parse(date));
			d = cal.get(Calendar.MONTH);
		} catch (Exception pe) {
			d = 0;
		}

		if (current == d)
			isSameMonth = true;

		return isSameMonth;
	}

	/**
	 * Returns Calendar.DAY_OF_WEEK (1 for Sunday through 7). If parsing fails, c still holds the
	 * current time, so today's weekday is returned.
	 */
	private static int dayOfWeek(String day) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			c.setTime(formatter.parse(day));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c.get(Calendar.DAY_OF_WEEK);
	}

	private static String formatNow(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date());
	}

	/**
	 * Flat index of today's header in the sectioned list: the item counts of the earlier sections
	 * plus one header row for each of them. With earlier sections of 2 and 3 items, the headers
	 * sit at 0 and 3, and today's header at 2+3+2 = 7. If today has no section, the index is 0.
	 */
	private int computeListPosition() {
		listPosition = 0;
		String today = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
		int index = 0;
		if (!itemsByMonth.containsKey(today)) {
			listPosition = 0;
		} else {
			while (index < dates.length && !dates[index].equals(today)) {
				listPosition += ((List) itemsByMonth.get(dates[index]))
						.size();
				index++;
			}
			listPosition += index;
		}
		return listPosition;
	}

	/**
	 * For zero-padded yyyy-MM-dd keys, the plain string sort is also chronological order.
	 */
	private String[] sortedDateKeys() {
		String[] dates_ = new String[itemsByMonth.size()];
		Object[] d = itemsByMonth.keySet().toArray();
		for (int i = 0; i < d.length; i++) {
			dates_[i] = (String) d[i];
		}
		Arrays.sort(dates_);
		return dates_;
	}

	private String currentMonthKey() {
		Calendar c = Calendar.getInstance();
		// The day is set to 1 before the month, so that a current day such as 31 cannot roll a
		// shorter month over into the next one.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, calendarHelper.getMonth());
		return (new SimpleDateFormat("yyyy-MM")).format(c.getTime());
	}
}
