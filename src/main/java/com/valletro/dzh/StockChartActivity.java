/*
 * Shows a stock price chart as an image inside a web view, with the image URL built from a
 * TableConfig of chart settings that is loaded from and saved back to app preferences. onCreate
 * picks the symbol from the launching intent, the saved settings or a default index, then sets up
 * portrait or landscape controls. Clicks from menu bars, popups, dialogs and the symbol input
 * dialog change chartConfig, usually save the changed field, update the bar's selection and call
 * loadChart. The shared dialogType records which choice or parameter dialog is open, so the dialog
 * callback and the parameter OK button know which setting to write. On the chart, a tap toggles
 * the period popup and a pinch that closes the fingers finishes the activity.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valletro.android.AppPreferences;
import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.TableConfig;
import com.valletro.android.view.ChartParamDialog;
import com.valletro.android.view.ChartSettingWindow;
import com.valletro.android.view.ChartTypeMenuBar;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.IndicesBar;
import com.valletro.android.view.OnValueChangedListener;
import com.valletro.android.view.StockChartMenuBar;
import com.valletro.android.view.SymbolInputDialog;
import com.valletro.android.view.SymbolInputListener;
import com.valletro.android.view.TitleBar;
import com.valletro.getn.R;

import java.util.List;

public class StockChartActivity extends BaseActivity
        implements DialogInterface.OnClickListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, SymbolInputListener, OnValueChangedListener {

    /**
     * Set from the bundle's "page_id" only when a symbol is passed in. Being static, it is shared
     * by all instances and keeps its value when the activity is recreated. The value 50 selects
     * the ".US" suffix and hides parts of the period popup.
     */
    private static int pageId;

    private Button settingButton;
    /**
     * The code field and indices button live in the period popup's content, so they stay null
     * until that popup is first built.
     */
    private View indicesButton;
    private EditText codeEditText;
    /**
     * The parameter field tapped last; onSymbolSelected writes the chosen number into it.
     */
    private EditText valueEditText;

    /**
     * Both popups are built on their first show in showPopupWindow and reused afterwards.
     */
    private PopupWindow periodPopup;
    private ChartSettingWindow settingPopup;
    /**
     * Working copy of the settings. Quick buttons save single fields at once, while edits in the
     * settings popup are saved only by its OK button and are dropped by reloading on cancel.
     */
    private TableConfig chartConfig;

    /**
     * Integer y of the first finger at ACTION_DOWN, used for the 10-pixel move threshold in
     * onTouch.
     */
    private int touchDownYInt;
    private ChartWebView chartWebView;
    private ChartTypeMenuBar periodBar;
    private StockChartMenuBar chartMenuBar;
    private AlertDialog choiceDialog;
    private ChartParamDialog paramDialog;

    private SymbolInputDialog symbolInputDialog;

    /**
     * Where the first finger went down; compared with the second finger's down point to get the
     * pinch's starting distance.
     */
    private double touchDownX;
    private double touchDownY;
    /**
     * Where the second finger went down, taken from ACTION_POINTER_DOWN.
     */
    private double secondTouchDownX;
    private double secondTouchDownY;
    /**
     * Positions of pointers 0 and 1 at the moment one of them lifts, giving the pinch's final
     * distance.
     */
    private double pointerX0;
    private double pointerX1;
    private double pointerY0;
    private double pointerY1;

    /**
     * 1 index list, 2 period within a group, 3 main chart, 4 to 6 sub charts one to three, 7
     * period group. The same value is read by the dialog callback and by the param_ok branch.
     */
    private int dialogType;

    /**
     * Range reported by the chart view through onValueChanged and passed to the URL builders; zero
     * until the first callback.
     */
    private int chartStart;
    private int chartEnd;

    /**
     * True once the finger has moved more than 10 pixels vertically since going down, so the
     * release is not treated as a tap.
     */
    private boolean touchMoved;

    /**
     * Chooses where onSymbolSelected sends its number: true for the tapped parameter field, false
     * for the stock code.
     */
    private boolean isParamInput = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a session, the menu is opened with code 101 and the rest of onCreate is skipped,
        // so no layout, config or views are set up here.
        if (((MWinner) getApplication()).getSession() == null) {
            AppUtil.openMenu(this, 101, false);
        } else {
            setContentView(R.layout.stock_chart);
            super.initViews();

            chartConfig = AppPreferences.loadChartSettings(this);

            // The bundle may carry a symbol and page id from the screen that launched this one.
            Bundle bundle = getIntent().getBundleExtra("bundle");

            if (bundle != null) {
                if (bundle.getString("symbol") != null) {
                    String title = bundle.getString("symbol");

                    pageId = bundle.getInt("page_id");

                    // Page 50 appends ".US" to the symbol as given, for example "AAPL" becomes
                    // "AAPL.US". Any other page treats the symbol as a number, formats it with the
                    // "000000" pattern and appends ".HK". A symbol that is not an integer throws
                    // NumberFormatException, which is swallowed, so it is kept unchanged with no
                    // suffix.
                    switch (pageId) {
                        case 50:
                            title += ".US";
                            break;
                        default:
                            try {
                                title = AppUtil.formatDecimal(Integer.parseInt(title), "000000") + ".HK";
                            } catch (NumberFormatException ignored) {
                            }
                            break;
                    }
                    chartConfig.setStockId(title);
                    AppPreferences.saveStockId(this, chartConfig);
                    // Clearing the symbol and putting the bundle back into the intent makes a
                    // recreation with the same intent, such as after rotation, take the else
                    // branch and keep the saved stock instead of applying the incoming one again.
                    bundle.putString("symbol", null);
                    getIntent().putExtra("bundle", bundle);
                } else {
                    // "HSI.HK" is used only when no stock id has been saved yet.
                    if (chartConfig.getStockId() == null) {
                        chartConfig.setStockId("HSI.HK");
                        AppPreferences.saveStockId(this, chartConfig);
                    }
                }
            } else {
                if (chartConfig.getStockId() == null) {
                    chartConfig.setStockId("HSI.HK");
                    AppPreferences.saveStockId(this, chartConfig);
                }
            }

            // Made once here and reused by all four parameter setting buttons; the activity is
            // passed in, presumably as its listener.
            paramDialog = new ChartParamDialog(this, this);

            // The orientation field comes from BaseActivity. Landscape goes fullscreen and hides
            // the title and indices bars, so its controls come only from the period popup.
            // Portrait shows the menu bar preselected from the saved portrait settings;
            // chartMenuBar stays null in landscape.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                TitleBar titleBar = (TitleBar) findViewById(R.id.layout_title_bar);
                IndicesBar indicesBar = (IndicesBar) findViewById(R.id.layout_indices_bar);

                titleBar.setVisibility(View.GONE);
                indicesBar.setVisibility(View.GONE);

            } else {
                chartMenuBar = (StockChartMenuBar) findViewById(R.id.layout_chart_period_button);
                chartMenuBar.setVisibility(View.VISIBLE);
                chartMenuBar.setOnClickListener(this);
                chartMenuBar.selectTimeRange(chartConfig.getPortraitPeriodType());
                chartMenuBar.selectChartType(chartConfig.getPortraitType());
            }

            // The activity is both the chart's value listener, which leads to onValueChanged, and
            // its touch listener. No chart is loaded in onCreate itself; the first load comes from
            // onValueChanged or a setting change.
            chartWebView = (ChartWebView) findViewById(R.id.webView_chart);
            chartWebView.setBackgroundColor(getResources().getColor(R.color.black_color));
            chartWebView.setHorizontalScrollBarEnabled(false);
            chartWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            chartWebView.setListener(this);
            chartWebView.setOnTouchListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each window is checked for null because most are built lazily and none exist when
        // onCreate skipped setup; dismissing them keeps them from outliving the activity.
        if (choiceDialog != null) {
            choiceDialog.dismiss();
        }

        if (paramDialog != null) {
            paramDialog.dismiss();
        }

        if (periodPopup != null) {
            periodPopup.dismiss();
        }

        if (settingPopup != null) {
            settingPopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Saves the whole working config, including edits made in the settings popup, then
            // syncs the landscape bar with the saved values and reloads.
            case R.id.button_ok:
                AppPreferences.saveChartSettings(this, chartConfig);
                settingPopup.dismiss();

                periodBar.selectPeriod(chartConfig.getLandscapePeriodType());
                periodBar.selectChart(chartConfig.getLandscapeType());
                periodBar.selectIndicator(chartConfig.getMainChartType());

                loadChart();
                break;
            case R.id.button_cancel:
                // Reloading from preferences throws away every unsaved edit made through the
                // settings popup and its dialogs.
                chartConfig = AppPreferences.loadChartSettings(this);

                settingPopup.dismiss();
                break;
            // Portrait chart style buttons write codes 1, 5 or 2. Each saves only that field,
            // marks the bar and reloads.
            case R.id.button_yingyang:
                chartConfig.setPortraitType(1);
                AppPreferences.savePortraitType(this, chartConfig);

                chartMenuBar.selectChartType(1);
                loadChart();
                break;
            case R.id.button_line:
                chartConfig.setPortraitType(5);
                AppPreferences.savePortraitType(this, chartConfig);

                chartMenuBar.selectChartType(5);
                loadChart();
                break;
            case R.id.button_double:
                chartConfig.setPortraitType(2);
                AppPreferences.savePortraitType(this, chartConfig);

                chartMenuBar.selectChartType(2);
                loadChart();
                break;
            // Portrait period buttons write codes 0, 5 or 7, saved and shown the same way.
            case R.id.button_1day:
                chartConfig.setPortraitPeriodType(0);
                AppPreferences.savePortraitPeriodType(this, chartConfig);

                chartMenuBar.selectTimeRange(0);
                loadChart();
                break;
            case R.id.button_1M:
                chartConfig.setPortraitPeriodType(5);
                AppPreferences.savePortraitPeriodType(this, chartConfig);

                chartMenuBar.selectTimeRange(5);
                loadChart();
                break;
            case R.id.button_3M:
                chartConfig.setPortraitPeriodType(7);
                AppPreferences.savePortraitPeriodType(this, chartConfig);

                chartMenuBar.selectTimeRange(7);
                loadChart();
                break;
            case R.id.button_period:
                // findGroupIndex with 1 gives the row to check inside the current period's group,
                // and with 0 gives the group, which picks the string array. Example: if the group
                // is 1 and the user picks row 2, the callback sets periodMinuteCodes[1][2].
                int minRows = AppUtil.findGroupIndex(chartConfig.getLandscapePeriodType(), 1);
                dialogType = 2;
                if (choiceDialog != null && choiceDialog.isShowing()) {
                    choiceDialog.dismiss();
                }
                int index = AppUtil.findGroupIndex(chartConfig.getLandscapePeriodType(), 0);
                int resId = ThemeResourceIds.periodListArrays[index];
                choiceDialog = new AlertDialog.Builder(this)
                        .setSingleChoiceItems(getResources().getStringArray(resId),
                                minRows, this).setNegativeButton(R.string.cancel, null)
                        .setTitle(R.string.period_textView).create();
                choiceDialog.show();
                break;
            case R.id.button_period_type:// type
                // The checked row is the current group. Picking row n in the callback sets the
                // first period of group n.
                int position = AppUtil.findGroupIndex(chartConfig.getLandscapePeriodType(), 0);
                showChoiceDialog(7, R.string.period_textView, R.array.period_type_list, position);
                break;
            case R.id.toggleButton_volume:
                // Volume is only copied into the config here; it is saved by OK.
                chartConfig.setLandscapeVolume(settingPopup.isVolumeChecked());
                break;
            // Landscape bar buttons save their single field immediately, mark the bar and reload,
            // unlike the settings popup controls below.
            case R.id.button_type_ohlc:
                chartConfig.setLandscapeType(1);
                AppPreferences.saveLandscapeType(this, chartConfig);

                periodBar.selectChart(chartConfig.getLandscapeType());
                loadChart();
                break;
            case R.id.button_type_line:
                chartConfig.setLandscapeType(5);
                AppPreferences.saveLandscapeType(this, chartConfig);

                periodBar.selectChart(chartConfig.getLandscapeType());
                loadChart();
                break;
            case R.id.button_type_candle:
                chartConfig.setLandscapeType(2);
                AppPreferences.saveLandscapeType(this, chartConfig);

                periodBar.selectChart(chartConfig.getLandscapeType());
                loadChart();
                break;
            case R.id.button_type_sma:
                chartConfig.setMainChartType(1);
                AppPreferences.saveMainChartType(this, chartConfig);

                periodBar.selectIndicator(chartConfig.getMainChartType());
                loadChart();
                break;
            case R.id.button_type_ema:
                chartConfig.setMainChartType(3);
                AppPreferences.saveMainChartType(this, chartConfig);

                periodBar.selectIndicator(chartConfig.getMainChartType());
                loadChart();
                break;
            case R.id.button_type_bb:
                chartConfig.setMainChartType(9);
                AppPreferences.saveMainChartType(this, chartConfig);

                periodBar.selectIndicator(chartConfig.getMainChartType());
                loadChart();
                break;
            // Chart style checks inside the settings popup update only the config and the popup.
            // OK saves them and cancel drops them.
            case R.id.checkView_ohlc:
                chartConfig.setLandscapeType(1);
                settingPopup.setChartStyle(1);
                break;
            case R.id.checkView_line:
                chartConfig.setLandscapeType(5);
                settingPopup.setChartStyle(5);
                break;
            case R.id.checkView_candle:
                chartConfig.setLandscapeType(2);
                settingPopup.setChartStyle(2);
                break;
            case R.id.button_type_1D:
                chartConfig.setLandscapePeriodType(0);
                AppPreferences.saveLandscapePeriodType(this, chartConfig);

                periodBar.selectPeriod(chartConfig.getLandscapePeriodType());
                loadChart();
                break;
            case R.id.button_type_1Y:
                chartConfig.setLandscapePeriodType(9);
                AppPreferences.saveLandscapePeriodType(this, chartConfig);

                periodBar.selectPeriod(chartConfig.getLandscapePeriodType());
                loadChart();
                break;
            case R.id.button_type_1M:
                chartConfig.setLandscapePeriodType(5);
                AppPreferences.saveLandscapePeriodType(this, chartConfig);

                periodBar.selectPeriod(chartConfig.getLandscapePeriodType());
                loadChart();
                break;
            case R.id.button_type_3M:
                chartConfig.setLandscapePeriodType(7);
                AppPreferences.saveLandscapePeriodType(this, chartConfig);

                periodBar.selectPeriod(chartConfig.getLandscapePeriodType());
                loadChart();
                break;
            case R.id.button_type_6M:
                chartConfig.setLandscapePeriodType(6);
                AppPreferences.saveLandscapePeriodType(this, chartConfig);

                periodBar.selectPeriod(chartConfig.getLandscapePeriodType());
                loadChart();
                break;
            // The checked row comes from mapping the stored type code to a list index. The
            // callback maps a chosen row back to a code through chartPeriodIndices or
            // sequentialIndices.
            case R.id.button_type1:// main
                showChoiceDialog(3, R.string.main_chart_textView, R.array.main_chart_type,
                        AppUtil.indexOfFirstTable(chartConfig.getMainChartType()));
                break;
            case R.id.button_type2:// subchart1
                showChoiceDialog(4, R.string.subchart_textView_one, R.array.sub_chart_type,
                        AppUtil.indexOfSecondTable(chartConfig.getSubChart1Type()));
                break;
            case R.id.button_type3:// subchart2
                showChoiceDialog(5, R.string.subchart_textView_two, R.array.sub_chart_type,
                        AppUtil.indexOfSecondTable(chartConfig.getSubChart2Type()));
                break;
            case R.id.button_type4:// subchart3
                showChoiceDialog(6, R.string.subchart_textView_three, R.array.sub_chart_type,
                        AppUtil.indexOfSecondTable(chartConfig.getSubChart3Type()));
                break;
            case R.id.button_setting1:
                // dialogType tells param_ok which table to write. Row n of the parameter table
                // belongs to the selected type and is shown under its name from the matching
                // string array. The dialog is dismissed first in case it is still open, then
                // filled and shown again.
                dialogType = 3;
                paramDialog.dismiss();
                int n = AppUtil.indexOfFirstTable(chartConfig.getMainChartType());
                String str = getResources().getStringArray(R.array.main_chart_type)[n];
                paramDialog.setParams(str, chartConfig.getMainChartTypes()[n]);
                paramDialog.show();
                break;
            case R.id.button_setting2:
                dialogType = 4;
                paramDialog.dismiss();
                int m = AppUtil.indexOfSecondTable(chartConfig.getSubChart1Type());
                String str1 = getResources().getStringArray(R.array.sub_chart_type)[m];
                paramDialog.setParams(str1, chartConfig.getSubChart1Types()[m]);
                paramDialog.show();
                break;
            case R.id.button_setting3:
                dialogType = 5;
                paramDialog.dismiss();
                int l = AppUtil.indexOfSecondTable(chartConfig.getSubChart2Type());
                String str2 = getResources().getStringArray(R.array.sub_chart_type)[l];
                paramDialog.setParams(str2, chartConfig.getSubChart2Types()[l]);
                paramDialog.show();
                break;
            case R.id.button_setting4:
                dialogType = 6;
                paramDialog.dismiss();
                int k = AppUtil.indexOfSecondTable(chartConfig.getSubChart3Type());
                String str3 = getResources().getStringArray(R.array.sub_chart_type)[k];
                paramDialog.setParams(str3, chartConfig.getSubChart3Types()[k]);
                paramDialog.show();
                break;
            case R.id.param_cancel:
                paramDialog.dismiss();
                break;
            // Replaces only the row of the currently selected type with the dialog's values and
            // sets the table back on the config. Nothing is saved until OK on the settings popup.
            // If dialogType was left at 1, 2 or 7 by a choice dialog, no row changes.
            case R.id.param_ok:
                String[][] rows;
                switch (dialogType) {
                    case 3:
                        int first = AppUtil.indexOfFirstTable(chartConfig.getMainChartType());
                        rows = chartConfig.getMainChartTypes();
                        rows[first] = paramDialog.getParams();
                        chartConfig.setMainChartTypes(rows);
                        break;
                    case 4:
                        int one = AppUtil.indexOfSecondTable(chartConfig.getSubChart1Type());
                        rows = chartConfig.getSubChart1Types();
                        rows[one] = paramDialog.getParams();
                        chartConfig.setSubChart1Types(rows);
                        break;
                    case 5:
                        int two = AppUtil.indexOfSecondTable(chartConfig.getSubChart2Type());
                        rows = chartConfig.getSubChart2Types();
                        rows[two] = paramDialog.getParams();
                        chartConfig.setSubChart2Types(rows);
                        break;
                    case 6:
                        int three = AppUtil.indexOfSecondTable(chartConfig.getSubChart3Type());
                        rows = chartConfig.getSubChart3Types();
                        rows[three] = paramDialog.getParams();
                        chartConfig.setSubChart3Types(rows);
                        break;
                    default:
                }

                paramDialog.dismiss();
                break;
            case R.id.button_indices:
                // The saved row index, not the stock code, marks which index is checked.
                showChoiceDialog(1, R.string.index_text, R.array.index_list,
                        chartConfig.getSelectIndex());
                break;
            case R.id.button_setting:
                // Toggles the settings popup. Its width wraps content and its height fills the
                // parent, anchored at the bottom right.
                showPopupWindow(R.layout.setting_popwindows, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.RIGHT,
                        settingPopup);
                break;
            // Marks the symbol dialog's result as a stock code rather than a parameter value.
            // Parameter fields set this back to true.
            case R.id.editText_code:
                isParamInput = false;
                break;
            default:
                break;
        }

        // Any parameter field or the code field opens the same symbol dialog, built once and
        // reused. isParamInput is false only for the code field, and only a parameter field is
        // remembered as valueEditText.
        if (v.getId() == R.id.editText_param1 ||
                v.getId() == R.id.editText_param2 ||
                v.getId() == R.id.editText_param3 ||
                v.getId() == R.id.editText_param4 ||
                v.getId() == R.id.editText_param5 ||
                v.getId() == R.id.editText_code) {
            isParamInput = v.getId() != R.id.editText_code;
            if (isParamInput) {
                valueEditText = (EditText) v;
            }
            if (symbolInputDialog == null) {
                symbolInputDialog = new SymbolInputDialog(this);
                symbolInputDialog.setTitle(R.string.input_stock_symbol);
                symbolInputDialog.setSymbolInputListener(this);
            }
            symbolInputDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    /**
     * which is the row picked in the single-choice list. Cases 3 to 7 change only the config and
     * refresh the settings popup, leaving saving to OK. Case 1 saves and reloads at once.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (dialogType) {
            case 3:
                // The row is mapped to a main chart code. The popup's parameter button is
                // refreshed for that type's row of parameters.
                chartConfig.setMainChartType(ThemeResourceIds.chartPeriodIndices[which]);
                settingPopup.setMainChartType(chartConfig.getMainChartType());
                settingPopup.updateSubSettingButton(chartConfig.getMainChartType(), chartConfig.getMainChartTypes());
                dialog.dismiss();
                break;
            case 4:
                // Sub chart rows map to codes through sequentialIndices. All three sub chart
                // choices are pushed back together, and only the changed one's setting button is
                // refreshed.
                chartConfig.setSubChart1Type(ThemeResourceIds.sequentialIndices[which]);
                settingPopup.setSubChartTypes(chartConfig.getSubChart1Type(), chartConfig.getSubChart2Type(), chartConfig.getSubChart3Type());
                settingPopup.updateSettingButton(3, chartConfig.getSubChart1Type(), chartConfig.getSubChart1Types());
                dialog.dismiss();
                break;
            case 5:
                chartConfig.setSubChart2Type(ThemeResourceIds.sequentialIndices[which]);
                settingPopup.setSubChartTypes(chartConfig.getSubChart1Type(), chartConfig.getSubChart2Type(), chartConfig.getSubChart3Type());
                settingPopup.updateSettingButton(4, chartConfig.getSubChart2Type(), chartConfig.getSubChart2Types());
                dialog.dismiss();
                break;
            case 6:
                chartConfig.setSubChart3Type(ThemeResourceIds.sequentialIndices[which]);
                settingPopup.setSubChartTypes(chartConfig.getSubChart1Type(), chartConfig.getSubChart2Type(), chartConfig.getSubChart3Type());
                settingPopup.updateSettingButton(5, chartConfig.getSubChart3Type(), chartConfig.getSubChart3Types());
                dialog.dismiss();
                break;
            case 1:
                // index_value_list is expected to line up row for row with the index_list shown in
                // the dialog.
                final String[] codes = getResources().getStringArray(
                        R.array.index_value_list);
                chartConfig.setStockId(codes[which]);
                AppPreferences.saveStockId(this, chartConfig);
                loadChart();

                dialog.dismiss();
                // The code field goes back to its placeholder text, because the chart now shows an
                // index rather than a typed code.
                codeEditText.setText(getString(R.string.edittext_text));
                //The type of the index is saved, rather than its code
                chartConfig.setSelectIndex(which);
                AppPreferences.saveSelectIndex(this, chartConfig);
                break;
            case 2:
                // The group is taken from the current period, so the chosen row stays within the
                // same group the dialog listed.
                int periodGroup = AppUtil.findGroupIndex(chartConfig.getLandscapePeriodType(), 0);
                chartConfig.setLandscapePeriodType(ThemeResourceIds.periodMinuteCodes[periodGroup][which]);
                settingPopup.setPeriodType(chartConfig.getLandscapePeriodType());
                dialog.dismiss();
                break;
            case 7:
                // a new period type starts at its first period
                chartConfig.setLandscapePeriodType(ThemeResourceIds.periodMinuteCodes[which][0]);
                settingPopup.setPeriodType(chartConfig.getLandscapePeriodType());

                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the period popup and consumes the key; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showPopupWindow(R.layout.main_popwindows_bar, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, periodPopup);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onDataReceived(String key, List data) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A release with no vertical move over 10 pixels counts as a tap and toggles the period
        // popup. Example: down at y=100 and move to y=108 is still a tap, while y=115 is a drag.
        // Only vertical movement is checked, so a horizontal drag still counts as a tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!touchMoved) {
                switch (v.getId()) {
                    case R.id.webView_chart:
                        showPopupWindow(R.layout.main_popwindows_bar, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, periodPopup);
                        break;
                    default:
                        break;
                }
            }

            // Cleared on every release so the next gesture starts fresh.
            touchMoved = false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownYInt = (int) event.getY();

            touchDownX = event.getX();
            touchDownY = event.getY();

            touchMoved = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(touchDownYInt - event.getY()) > 10) {
                touchMoved = true;
            }
        }

        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // getActionIndex gives the finger that just went down, which is the second finger in a
            // two-finger pinch.
            secondTouchDownX = event.getX(event.getActionIndex());
            secondTouchDownY = event.getY(event.getActionIndex());
        }

        // A pinch that brings the two fingers closer closes the chart
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // Pointers 0 and 1 are read as the first lift happens, so with more fingers only those
            // two are compared. Example: fingers start 300 pixels apart and lift 120 apart, so
            // dis1 is less than dis and the activity finishes; spreading them wider leaves it
            // open.
            pointerX0 = event.getX(0);
            pointerX1 = event.getX(1);
            pointerY0 = event.getY(0);
            pointerY1 = event.getY(1);

            double dis = Math.sqrt((touchDownX - secondTouchDownX) * (touchDownX - secondTouchDownX)
                    + (touchDownY - secondTouchDownY) * (touchDownY - secondTouchDownY));
            double dis1 = Math.sqrt((pointerX0 - pointerX1) * (pointerX0 - pointerX1)
                    + (pointerY0 - pointerY1) * (pointerY0 - pointerY1));

            if (dis1 < dis) {
                finish();
            }
        }

        // Returning false leaves the touch to the web view as well, so its own scrolling and zoom
        // still happen.
        return false;
    }

    /**
     * The parameter shadows the field and is stored so the callback knows what was picked. Any
     * dialog still showing is closed so only one is open and choiceDialog always refers to the
     * newest. The cancel button has no listener and only closes the dialog.
     */
    private void showChoiceDialog(int dialogType, int titleId, int listId, int checkedIndex) {
        this.dialogType = dialogType;
        if (choiceDialog != null && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
        }
        choiceDialog = new AlertDialog.Builder(this).setTitle(titleId)
                .setSingleChoiceItems(getResources().getStringArray(listId), checkedIndex, this)
                .setNegativeButton(R.string.cancel, null).create();
        choiceDialog.show();
    }

    /**
     * Toggles a popup. On the first call the passed field is null, so the else branch inflates,
     * builds and shows it. Later calls dismiss it if showing; otherwise they show it again,
     * anchored on the chart view.
     */
    private void showPopupWindow(int layout, int width, int height, int gravity, PopupWindow popupWindow) {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                if (layout == R.layout.setting_popwindows) {
                    // Before reshowing, every settings control is refreshed from chartConfig,
                    // which may have been reloaded by cancel or changed by the quick buttons since
                    // the last show.
                    settingPopup.setPeriodType(chartConfig.getLandscapePeriodType());
                    settingPopup.setChartStyle(chartConfig.getLandscapeType());
                    settingPopup.setVolumeChecked(chartConfig.isLandscapeVolume());
                    settingPopup.setMainChartType(chartConfig.getMainChartType());
                    settingPopup.setSubChartTypes(chartConfig.getSubChart1Type(), chartConfig.getSubChart2Type(), chartConfig.getSubChart3Type());
                    settingPopup.updateSubSettingButton(chartConfig.getMainChartType(), chartConfig.getMainChartTypes());
                    settingPopup.updateSettingButton(3, chartConfig.getSubChart1Type(), chartConfig.getSubChart1Types());
                    settingPopup.updateSettingButton(4, chartConfig.getSubChart2Type(), chartConfig.getSubChart2Types());
                    settingPopup.updateSettingButton(5, chartConfig.getSubChart3Type(), chartConfig.getSubChart3Types());
                }
                popupWindow.showAtLocation((View) findViewById(R.id.chart), gravity, 0, 0);
                popupWindow.setAnimationStyle(32768);
            }
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(layout, null);

            // For page 50, landscape hides the quote chart menu section and portrait hides the
            // whole popup content.
            if (pageId == 50 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view.findViewById(R.id.linear_layout_quote_chart_menu).setVisibility(View.GONE);
            } else if (pageId == 50 && orientation == Configuration.ORIENTATION_PORTRAIT) {
                view.setVisibility(View.GONE);
            }

            if (layout == R.layout.main_popwindows_bar) {
                // Wires the period popup's setting button, bar, code field and indices button to
                // this activity. The bar starts with the landscape period, chart style and
                // indicator selected, and the code field starts with the placeholder text.
                periodPopup = new PopupWindow(view, width, height);
                settingButton = (Button) periodPopup.getContentView().findViewById(R.id.button_setting);
                if (settingButton != null) {
                    settingButton.setOnClickListener(this);
                }
                periodBar = (ChartTypeMenuBar) periodPopup.getContentView().findViewById(R.id.layout_chatType);

                if (periodBar != null) {
                    periodBar.setOnClickListener(this);
                    periodBar.selectPeriod(chartConfig.getLandscapePeriodType());
                    periodBar.selectChart(chartConfig.getLandscapeType());
                    periodBar.selectIndicator(chartConfig.getMainChartType());
                }
                codeEditText = (EditText) periodPopup.getContentView().findViewById(R.id.editText_code);
                codeEditText.setOnClickListener(this);
                codeEditText.setText(getString(R.string.edittext_text));
                indicesButton = periodPopup.getContentView().findViewById(R.id.button_indices);
                indicesButton.setOnClickListener(this);

                periodPopup.showAtLocation((View) findViewById(R.id.chart), gravity, 0, 0);
                periodPopup.setAnimationStyle(32768);
            } else if (layout == R.layout.setting_popwindows) {
                // The settings window starts from chartConfig; later shows refresh it through the
                // branch above.
                settingPopup = new ChartSettingWindow(view, width, height, chartConfig);
                settingPopup.setClickListener(this);
                settingPopup.showAtLocation((View) findViewById(R.id.chart), gravity, 0, 0);
                settingPopup.setAnimationStyle(32768);
            }
        }
    }

    // Shows the chart image for the current settings in the web view.
    private void loadChart() {
        String ui;
        // Landscape builds the URL from the whole config, including the indicators. Portrait
        // passes only the stock, portrait period, range and portrait chart style.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ui = ApiUrls.getChartUrl((MWinner) getApplication(), chartStart, chartEnd,
                    settings.getLanguage(), chartConfig.getStockId(), chartConfig);
        } else {
            ui = ApiUrls.getChartUrlBasic((MWinner) getApplication(), chartConfig.getStockId(),
                    chartConfig.getPortraitPeriodType(), chartStart, chartEnd, settings.getLanguage(),
                    chartConfig.getPortraitType());
        }

        String refsUrl = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(),
                true, false, false) + "chart";
        // A page view is recorded on every load, including reloads after each setting change.
        AppUtil.trackPageView();
        // The chart URL is the src of a single image in a minimal page with no margins and a black
        // background, which matches the view's background color.
        chartWebView.loadDataWithBaseURL(null, ("<html><head></head><body topmargin=\"0\" leftmargin=\"0\" "
                + "bgcolor=\"#000000\"><img src=\"" + ui + "\"></body></html>"),
                "text/html", "utf-8", null);
    }

    /**
     * A parameter field just gets the number as text; it reaches the config only through param_ok.
     * For the code field, the number is formatted with the "000000" pattern plus ".HK", saved,
     * shown in the code field and charted. Returns false in both cases.
     */
    @Override
    public final boolean onSymbolSelected(int symbol) {

        if (isParamInput) {
            valueEditText.setText(String.valueOf(symbol));
        } else {
            chartConfig.setStockId(AppUtil.formatDecimal(symbol, "000000") + ".HK");
            AppPreferences.saveStockId(this, chartConfig);
            codeEditText.setText(chartConfig.getStockId());
            loadChart();
        }

        return false;
    }


    /**
     * Called by the chart view. In landscape, chartStart and chartEnd are both set from start and
     * end goes unused. In portrait, the pair is kept as given. Either way the chart reloads.
     */
    @Override
    public final void onValueChanged(int start, int end) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            chartStart = start;
            chartEnd = start;
        } else {
            chartStart = start;
            chartEnd = end;
        }

        loadChart();
    }


}
