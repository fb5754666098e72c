/*
 * Shows corporate events in two tabs: all events for a chosen month grouped into dated sections,
 * and result announcements found by a stock-code search. Requests go out as "37" (the month list,
 * from onCreate and the month spinner) and "38" (the search, from the Enter key). loadItems parses
 * each raw reply into CorporateAction objects, and onDataReceived builds the views. eventType, set
 * by showTab, is passed in every request URL, so a tab switch alone sends nothing and only takes
 * effect on the next request. For "37", the list scrolls to today's section when the month
 * contains it.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.adapter.CorporateEventAdapter;
import com.valletro.android.adapter.SectionedListAdapter;
import com.valletro.android.model.CorporateAction;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CorporateEventsActivity extends BaseActivity implements OnKeyListener, OnItemClickListener,
        OnItemSelectedListener {

    private int eventType = 1; // 1: all events, 2: result announcement

    /**
     * Sent as the search parameter. It starts empty, becomes "0" after an empty search, and holds
     * the padded code otherwise.
     */
    private String keyword = "";

    /**
     * Guards addHeaderView so the header is inflated and added only once; adding it again would
     * stack a second header row.
     */
    private boolean headerAdded = false;

    /**
     * One adapter per date, in the same order as dates.
     */
    private CorporateEventAdapter[] eventAdapters;

    private List eventItems;

    private List resultEvents;

    private ToggleButton allEventsToggle, resultToggle;

    private TextView allEventsText, resultAnnounceText, monthText, headerText, headerUpdateText, raTitleText;

    private View typeLayout, allEventsLayout, resultLayout, headerLayout;

    private Spinner monthSpinner;

    private List months;

    private ArrayAdapter monthAdapter;

    private CorporateEventAdapter resultAdapter;

    private EditText searchInput;

    private ListView eventListView, resultListView;

    private SectionedListAdapter eventSectionAdapter;

    /**
     * Maps each date string to the ArrayList of that day's events, and is rebuilt on every
     * non-empty "37" reply.
     */
    private Map eventsByDate;

    /**
     * The keys of eventsByDate sorted as text; for "yyyy-MM-dd" strings, text order is date order.
     */
    private String[] dates;

    private int tabIndex = 0;

    private String selectedMonth;

    /**
     * Index of the current month in months, which onCreate builds with three months on each side.
     */
    private int selectedMonthIndex = 3;

    /**
     * computeScrollPosition adds to this value, so it must be zero before each computation;
     * onItemSelected resets it before reloading.
     */
    private int scrollPosition;

    /**
     * Switches only views, toggle states, colours and the tracked title. The checked toggle is
     * disabled, so it cannot be clicked again while its tab is showing.
     */
    private void showTab(int index) {
        switch (index) {
        case 0:
            // all events
            eventType = 1;
            allEventsLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            allEventsToggle.setChecked(true);
            allEventsToggle.setEnabled(false);
            resultToggle.setChecked(false);
            resultToggle.setEnabled(true);
            // Text colours come from theme-indexed tables: the selected colour for the active tab
            // and the plain colour for the other.
            allEventsText
                    .setTextColor(getResources().getColor(
                            ThemeResourceIds.corporateEventsSelectColors[settings.getTheme()]));
            resultAnnounceText
                    .setTextColor(getResources().getColor(
                            ThemeResourceIds.corporateEventsColors[settings.getTheme()]));

            String title = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true)
                    + "corpevent";
            AppUtil.trackPageView();
            super.setCurrentTitle(title);

            break;
        case 1:
            // result announcement
            eventType = 2;
            allEventsLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            allEventsToggle.setChecked(false);
            allEventsToggle.setEnabled(true);
            resultToggle.setChecked(true);
            resultToggle.setEnabled(false);
            resultAnnounceText
                    .setTextColor(getResources().getColor(
                            ThemeResourceIds.corporateEventsSelectColors[settings.getTheme()]));
            allEventsText.setTextColor(getResources().getColor(
                    ThemeResourceIds.corporateEventsColors[settings.getTheme()]));

            title = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true)
                    + "resultannoun";
            AppUtil.trackPageView();
            super.setCurrentTitle(title);

            break;
        default:
            break;
        }
    }

    private String[] sortedDates() {
        // Copies the keys into a String array so that Arrays.sort orders them as strings.
        String[] keys = new String[eventsByDate.size()];
        Object[] keyObjects = eventsByDate.keySet().toArray();
        for (int i = 0; i < keyObjects.length; i++) {
            keys[i] = (String) keyObjects[i];
        }
        Arrays.sort(keys);
        return keys;
    }

    private int computeScrollPosition() {
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int count = 0;
        // If today has no events, the list starts at the top.
        if (!eventsByDate.containsKey(currentDate)) {
            // today has no events in the list
            scrollPosition = 0;
        } else {
            // Sums the items of every section before today's and counts those sections, so the
            // result is items plus one per earlier section. For example, sections of 3 and 2 items
            // before today give 3 + 2 + 2 = 7.
            for (int i = 0; i < dates.length; i++) {
                if (dates[i].equals(currentDate)) {
                    break;
                }
                scrollPosition += ((List) eventsByDate.get(dates[i])).size();
                count++;
            }
            scrollPosition += count;
        }

        return scrollPosition;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final List loadItems(final String requestCode, final String result) {
        List corporateActions = null;
        if (requestCode.equals("37")) {
            corporateActions = new Vector<CorporateAction>();
            String response = result;
            // A reply of "1" or "2" yields an empty list rather than parsed rows.
            if (!response.equals("1") && !response.equals("2")) {
                // The reply is a name, then "#", then records split by "|". Only the first two "#"
                // parts are read, and every record gets the same name; for example, "N#a|b" gives
                // two actions named N.
                CountingTokenizer tokens = TokenizerFactory.create(response, "#");
                String name = tokens.nextToken();
                tokens = TokenizerFactory.create(tokens.nextToken(), "|");
                while (tokens.hasNext()) {
                    String eventData = tokens.nextToken();
                    CorporateAction corporateAction = new CorporateAction(eventData);
                    corporateAction.setName(name);
                    corporateActions.add(corporateAction);
                }
            }
        } else if (requestCode.equals("38")) {
            // result announcement
            corporateActions = new Vector<CorporateAction>();
            String response = result;
            if (!response.equals("1") && !response.equals("2")) {
                CountingTokenizer tokens = TokenizerFactory.create(response, "#");
                String name = tokens.nextToken();
                tokens = TokenizerFactory.create(tokens.nextToken(), "|");
                while (tokens.hasNext()) {
                    // Each record holds six ";" fields, read in order as type, code, date, ticker,
                    // remark and amount.
                    CountingTokenizer ticker = TokenizerFactory.create(tokens.nextToken(), ";");
                    CorporateAction corporateAction = new CorporateAction();
                    corporateAction.setName(name);
                    corporateAction.setType(ticker.nextToken());
                    corporateAction.setCode(ticker.nextToken());
                    corporateAction.setDate(ticker.nextToken());
                    corporateAction.setTicker(ticker.nextToken());
                    corporateAction.setRemark(ticker.nextToken());
                    corporateAction.setAmount(ticker.nextToken());
                    corporateActions.add(corporateAction);
                }
            }
        }
        // Null for any other request code.
        return corporateActions;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onDataReceived(final String requestCode, final List dataList) {
        if (requestCode.equals("37")) {
            eventItems.clear();
            if (dataList != null && dataList.size() > 0) {
                eventItems.addAll(dataList);

                CorporateAction corporateAction;

                // Creating all events list view and its sections
                eventListView = (ListView) findViewById(R.id.list_view_event);

                // Groups events by date while keeping reply order within each day.
                eventsByDate = new HashMap();
                ArrayList logs;
                if (dataList != null) {
                    logs = null;
                    for (int i = 0; i < dataList.size(); i++) {
                        corporateAction = (CorporateAction) dataList.get(i);
                        String date = corporateAction.getDate();
                        if (!eventsByDate.containsKey(date)) {
                            logs = new ArrayList();
                            logs.add(corporateAction);
                            eventsByDate.put(date, logs);
                        } else {
                            // Appends to the list created most recently rather than the one looked
                            // up by date, so the reply must list same-day events consecutively.
                            // For example, dates A, A, B give A with two events and B with one.
                            logs.add(corporateAction);
                        }
                    }
                }

                // The sorted dates fix both the section order and the order of the adapter array.
                dates = sortedDates();

                eventSectionAdapter = new SectionedListAdapter(this);
                eventAdapters = new CorporateEventAdapter[dates.length];
                eventListView.setAdapter(eventSectionAdapter);
                for (int i = 0; i < dates.length; i++) {
                    eventAdapters[i] = new CorporateEventAdapter(this, (List) eventsByDate.get(dates[i]), requestCode);
                    eventSectionAdapter.addSection(dates[i], eventAdapters[i]);
                }
                // Runs after the sections exist because it walks dates, and it also stores its
                // result in scrollPosition, which the next line reads.
                computeScrollPosition();

                eventListView.setSelection(scrollPosition);
            } else if (eventSectionAdapter != null) {
                // An empty reply removes the old sections.
                eventSectionAdapter.clearSections();
            }

            if (eventSectionAdapter != null) {
                eventSectionAdapter.notifyDataSetChanged();
            }

        } else if (requestCode.equals("38")) {
            resultEvents.clear();

            // A fresh adapter over resultEvents is made on every reply, empty ones included, so
            // the list never keeps an old adapter.
            resultAdapter = new CorporateEventAdapter(this, resultEvents, requestCode);
            if (dataList != null && dataList.size() > 0) {
                resultEvents.addAll(dataList);

                CorporateAction corporateAction = new CorporateAction();
                // The first announcement supplies the header: its remark becomes the header text
                // and its ticker the update text.
                corporateAction = (CorporateAction) resultEvents.get(0);

                resultListView = (ListView) findViewById(R.id.list_view_result);
                if (!headerAdded) {
                    ((MWinner) getApplication()).isTeletextMode();
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View view = inflater.inflate(R.layout.list_item_header, null);
                    headerText = (TextView) view.findViewById(R.id.text_view_header);
                    headerUpdateText = (TextView) view.findViewById(R.id.text_view_last_update);
                    resultListView.addHeaderView(view);
                    headerAdded = true;
                }

                // Looked up inside the list's header so it can be hidden when a later reply is
                // empty.
                headerLayout = resultListView.findViewById(R.id.layout_list_item_header);
                headerLayout.setVisibility(View.VISIBLE);
                resultListView.setHeaderDividersEnabled(true);
                headerText.setText(corporateAction.getRemark());
                headerUpdateText.setText(corporateAction.getTicker());
                resultListView.setAdapter(resultAdapter);
                raTitleText.setVisibility(View.VISIBLE);
            } else {
                if (resultListView != null) {
                    // Setting the adapter over the now-empty list removes the old rows.
                    resultListView.setAdapter(resultAdapter);
                    resultListView.setHeaderDividersEnabled(false);
                }

                if (headerLayout != null) {
                    headerLayout.setVisibility(View.GONE);
                }

            }
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.layout_type:
            monthSpinner.performClick();
            break;
        case R.id.button_all_events:
            tabIndex = 0;
            showTab(tabIndex);
            break;
        case R.id.button_result_announce:
            tabIndex = 1;
            showTab(tabIndex);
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
            setContentView(R.layout.corporate_events);

            super.initViews();

            allEventsToggle = (ToggleButton) findViewById(R.id.button_all_events);
            allEventsToggle.setOnClickListener(this);
            resultToggle = (ToggleButton) findViewById(R.id.button_result_announce);
            resultToggle.setOnClickListener(this);
            allEventsText = (TextView) findViewById(R.id.text_view_all_events);
            resultAnnounceText = (TextView) findViewById(R.id.text_view_result_announce);
            raTitleText = (TextView) findViewById(R.id.text_view_ra_title);

            List monthList = new ArrayList();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            for (int i = -3; i <= 3; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // The day is set to 1 first so month arithmetic cannot spill over from a long
                // month; 31 March moved to February would otherwise land in March. Calendar is
                // lenient, so month minus 3 in January gives October of the previous year.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + i);
                monthList.add(format.format(calendar.getTime()));
            }
            months = monthList;
            monthSpinner = (Spinner) findViewById(R.id.spinner_type);
            monthAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, months);
            monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            monthSpinner.setAdapter(monthAdapter);
            monthSpinner.setOnItemSelectedListener(this);
            // Selecting index 3 triggers onItemSelected with that same index, which the method
            // ignores, so only the request below goes out.
            monthSpinner.setSelection(selectedMonthIndex);

            typeLayout = findViewById(R.id.layout_type);
            typeLayout.setOnClickListener(this);
            monthText = (TextView) findViewById(R.id.text_view_month);
            monthText.setText((String) months.get(3));
            // Index 3 is the current month, the middle of the seven.
            selectedMonth = (String) months.get(3);

            searchInput = (EditText) findViewById(R.id.edit_text_input);
            searchInput.setOnKeyListener(this);

            allEventsLayout = findViewById(R.id.layout_all_events);
            resultLayout = findViewById(R.id.layout_result_announce);

            eventItems = new Vector<CorporateAction>();
            resultEvents = new Vector<CorporateAction>();

            showTab(tabIndex);

            loadingDialog.show();
            requestTask = new ServerRequestTask(this);
            requestTask.execute(new String[]{"37",
                    ApiUrls.getCorpEventsUrl(settings.getLanguage(), selectedMonth, eventType, keyword)});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Callbacks with the same index, including the one caused by setSelection in onCreate,
        // send no request.
        if (selectedMonthIndex != position) {
            selectedMonthIndex = position;

            monthSpinner.setSelection(selectedMonthIndex);
            monthText.setText((String) months.get(selectedMonthIndex));
            // Reset because computeScrollPosition adds to this field.
            scrollPosition = 0;

            loadingDialog.show();
            requestTask = new ServerRequestTask(this);
            requestTask.execute(new String[]{"37", ApiUrls.getCorpEventsUrl(settings.getLanguage(),
                    (String) months.get(selectedMonthIndex), eventType, keyword)});
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_ENTER:
            keyword = searchInput.getText().toString().trim();
            // An empty search is sent as "0"; anything else is passed through the "00000" pattern.
            if (keyword.equals("")) {
                keyword = "0";
            } else {
                keyword = AppUtil.formatDecimal(keyword, "00000");
            }

            loadingDialog.show();
            requestTask = new ServerRequestTask(this);
            // The search passes an empty month and the current eventType.
            requestTask.execute(new String[]{"38",
                    ApiUrls.getCorpEventsUrl(settings.getLanguage(), "", eventType, keyword)});
            super.showLayoutMode(2, false);
        }
        // Returning false leaves the key event to its default handling.
        return false;
    }

}
