/*
 * Shows a chart image for one US stock symbol in a web view and lets the user change the symbol,
 * the period, the chart style and the indicators, all held in one shared TableConfig
 * (chartSettings) that is loaded from and saved to AppPreferences. In portrait, a
 * StockChartMenuBar picks the period and chart type. In landscape, the screen goes full screen and
 * offers a ChartTypeMenuBar plus a setting popup whose choice and parameter dialogs edit
 * chartSettings in memory until OK saves it. Every dialog calls back into this activity, and the
 * dialogType field decides which setting a click changes. Each change ends in loadChartImage,
 * which builds the image URL from the current settings, size and orientation.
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
import android.widget.EditText;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.TableConfig;
import com.valletro.android.view.ChartParamDialog;
import com.valletro.android.view.ChartSettingWindow;
import com.valletro.android.view.ChartTypeMenuBar;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.IndicesBar;
import com.valletro.android.view.SymbolInputDialog;
import com.valletro.android.view.SymbolInputListener;
import com.valletro.android.view.OnValueChangedListener;
import com.valletro.android.view.StockChartMenuBar;
import com.valletro.android.view.TitleBar;
import com.valletro.getn.R;

import java.util.List;

/**
 * Registers itself as the listener for its dialogs, the setting popup, the menu bars, the keypad
 * dialog and the web view, so all input arrives in the callbacks below.
 */
public class USStockChartActivity extends BaseActivity implements
		DialogInterface.OnClickListener, View.OnClickListener,
		View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener, SymbolInputListener,
		OnValueChangedListener {

	/**
	 * Field where the user types a symbol; pressing Enter in it reloads the chart for that symbol.
	 */
	private EditText stockCodeEditText;
	/**
	 * The parameter field tapped most recently; onSymbolSelected writes the keypad value into it.
	 */
	private EditText valueEditText;
	/**
	 * Created on the first tap of a parameter field and reused after that.
	 */
	private SymbolInputDialog stockSymbolDialog;

	/**
	 * Looked up only in portrait, so it stays null in landscape.
	 */
	private StockChartMenuBar stockChartMenuBar;

	// Bottom bar for select the chart type
	private ChartTypeMenuBar chartTypeMenuBar;

	/**
	 * Only one choice dialog is kept; opening a new one dismisses the one still showing.
	 */
	private AlertDialog choiceDialog;
	/**
	 * Created in onCreate and shared by the main-chart and three sub-chart parameter buttons;
	 * dialogType decides which parameter table param_ok writes to.
	 */
	private ChartParamDialog paramDialog;
	/**
	 * Created on the first press of the setting button and reused after that.
	 */
	private ChartSettingWindow settingPopup;

	// keep ID of the dialog currently in use
	private int dialogType;

	// Used for calculating finger sliding
	private double firstDownX;
	/**
	 * Position of the second finger, recorded on ACTION_POINTER_DOWN; the first finger's down
	 * position comes from ACTION_DOWN.
	 */
	private double secondDownX;
	private double firstDownY;
	private double secondDownY;
	/**
	 * Positions of the first two pointers when one of them lifts, used to measure the pinch.
	 */
	private double firstMoveX;
	private double secondMoveX;
	private double firstMoveY;
	private double secondMoveY;

	// Using for changing chart type
	private TableConfig chartSettings;
	/**
	 * Listens for taps on the setting button when the layout has one.
	 */
	private View settingButton;
	/**
	 * Bar that a tap on the chart or the menu key shows and hides; it starts hidden.
	 */
	private View popWindowsBar;
	private ChartWebView chartWebView;
	/**
	 * Assigned only in onValueChanged, so they stay 0 until the web view first reports its size.
	 */
	private int chartWidth;
	private int chartHeight;
	/**
	 * Y position at ACTION_DOWN, used to tell a tap from a vertical drag.
	 */
	private int startTouchY;
	/**
	 * Becomes true once the finger moves more than 10 px vertically, so the ACTION_UP that follows
	 * is not treated as a tap.
	 */
	private boolean isMoved;

	/**
	 * Toggles the popup bar between VISIBLE and GONE; both the menu key and a tap on the chart
	 * call this.
	 */
	private void onConnected() {
		if (popWindowsBar.getVisibility() == View.VISIBLE) {
			popWindowsBar.setVisibility(View.GONE);
		} else {
			popWindowsBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Display choice dialog.
	 * 
	 * @param id the ID of the dialog
	 * @param title the title resource ID
	 * @param choices the option list resource ID
	 * @param checkedItemIndex the index of option to be checked when dialog show
	 */
	private void showChoiceDialog(int id, int title, int choices,
			int checkedItemIndex) {
		// Save the option of the dialog
		dialogType = id;
		// Dismisses the previous dialog so only one choice dialog is on screen at a time.
		if (choiceDialog != null && choiceDialog.isShowing()) {
			choiceDialog.dismiss();
		}
		// Passing this as the item listener sends the chosen position to onClick(DialogInterface,
		// int), which acts on dialogType; picking an item applies it at once, and the negative
		// button only closes the dialog.
		choiceDialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setSingleChoiceItems(getResources().getStringArray(choices),
						checkedItemIndex, this)
				.setNegativeButton(R.string.cancel, null).create();
		choiceDialog.show();
	}

	/**
	 * Landscape builds the URL from the whole settings object, including indicators and sub
	 * charts; portrait passes only the portrait period and chart type. Both use the current
	 * symbol, size and language.
	 */
	private void loadChartImage() {
		String url;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			url = ApiUrls.getChartUrlWithOption(
					(MWinner) getApplication(), chartWidth, chartHeight,
					settings.getLanguage(),
					chartSettings.getStockIdUs(), chartSettings, true);
		} else {
			url = ApiUrls.getChartUrlBasic((MWinner) getApplication(),
					chartSettings.getStockIdUs(), chartSettings.getPortraitPeriodTypeUs(),
					chartWidth, chartHeight, settings.getLanguage(),
					chartSettings.getPortraitTypeUs());
		}

		String chartViewId = AppUtil.buildOrientationKey(getApplication(),
				settings.getLanguage(), true, false, false)
				+ "chart";
		AppUtil.trackPageView();

		// Wraps the image URL in a minimal black, zero-margin HTML page so the image starts at the
		// top-left corner of the web view; the URL is inserted into the src attribute as it is.
		chartWebView.loadDataWithBaseURL(null, 
				"<html><head></head><body topmargin=\"0\" leftmargin=\"0\" bgcolor=\"#000000\">"
				+ "<img src=\"" + url + "\"></body></html>", "text/html", "utf-8", null);
	}

	/**
	 * The chart web view calls this with its new size; the size is stored and the image reloaded
	 * so the URL matches the view.
	 */
	@Override
	public final void onValueChanged(int newWidth, int newHeight) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			chartWidth = newWidth;
			chartHeight = newWidth;
		} else {
			chartWidth = newWidth;
			chartHeight = newHeight;
		}
		loadChartImage();
	}

	@Override
	public final void onDataReceived(String data, List items) {
	}

	/**
	 * Receives a value from the keypad and shows it in the value field.
	 */
	@Override
	public final boolean onSymbolSelected(int key) {
		// The key is shown as its decimal string; the field receiving it was chosen in
		// onClick(View).
		valueEditText.setText(String.valueOf(key));
		return false;
	}

	/**
	 * which is the position of the chosen item. The action comes from dialogType, set by the
	 * button that opened the dialog: 1 index, 2 period, 3 main chart, 4 to 6 sub charts, 7 period
	 * group.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String subtitle;
		switch (dialogType) {
		case 1: // index list
			// Reads index_value_list at the same position the user picked in index_list, so the
			// two arrays must stay in the same order. Unlike the other cases, this one saves at
			// once and reloads the chart.
			subtitle = getResources().getStringArray(R.array.index_value_list)[which];
			chartSettings.setStockIdUs(subtitle);
			AppPreferences.saveStockIdUs(USStockChartActivity.this, chartSettings);
			loadChartImage();
			dialog.dismiss();
			// Puts the default prompt text back in the code field, since the shown symbol is now
			// an index.
			stockCodeEditText.setText(getString(R.string.edittext_text));
			// In this case selectIndex means the index of market indices.
			chartSettings.setSelectIndex(which);
			AppPreferences.saveSelectIndex(USStockChartActivity.this,
					chartSettings);
			break;
		case 2: // period
			// Finds the group of the current period code, then takes the which-th code in that
			// group's row; with group 1 and item 2 the new code is periodMinuteCodes[1][2].
			// button_period built the item list from the same group, so rows and items line up.
			int periodTypeIndex = AppUtil.findGroupIndex(chartSettings.getLandscapePeriodTypeUs(), 0);
			chartSettings.setLandscapePeriodTypeUs(ThemeResourceIds.periodMinuteCodes[periodTypeIndex][which]);
			settingPopup.setPeriodType(chartSettings.getLandscapePeriodTypeUs());
			dialog.dismiss();
			break;
		case 3: // main chart type
			// Turns the list position into a main chart type code through chartPeriodIndices, then
			// updates the popup's label and the parameter button that belongs to that type.
			chartSettings.setMainChartTypeUs(ThemeResourceIds.chartPeriodIndices[which]);
			settingPopup.setMainChartType(chartSettings.getMainChartTypeUs());
			settingPopup.updateSubSettingButton(chartSettings.getMainChartTypeUs(),chartSettings.getMainChartTypesUs());
			dialog.dismiss();
			break;
		case 4: // first sub chart type
			// Sub-chart positions map through sequentialIndices; the 3, 4 and 5 passed to
			// updateSettingButton pick the popup row of the first, second and third sub chart.
			// Nothing is saved until button_ok.
			chartSettings.setSubChart1TypeUs(ThemeResourceIds.sequentialIndices[which]);
			settingPopup.setSubChartTypes(chartSettings.getSubChart1TypeUs(),
					chartSettings.getSubChart2TypeUs(), chartSettings.getSubChart3TypeUs());
			settingPopup.updateSettingButton(3,
					chartSettings.getSubChart1TypeUs(), chartSettings.getSubChart1TypesUs());
			dialog.dismiss();
			break;
		case 5: // second sub chart type
			chartSettings.setSubChart2TypeUs(ThemeResourceIds.sequentialIndices[which]);
			settingPopup.setSubChartTypes(chartSettings.getSubChart1TypeUs(),
					chartSettings.getSubChart2TypeUs(), chartSettings.getSubChart3TypeUs());
			settingPopup.updateSettingButton(4,
					chartSettings.getSubChart2TypeUs(), chartSettings.getSubChart2TypesUs());
			dialog.dismiss();
			break;
		case 6: // third sub chart type
			chartSettings.setSubChart3TypeUs(ThemeResourceIds.sequentialIndices[which]);
			settingPopup.setSubChartTypes(chartSettings.getSubChart1TypeUs(),
					chartSettings.getSubChart2TypeUs(), chartSettings.getSubChart3TypeUs());
			settingPopup.updateSettingButton(5,
					chartSettings.getSubChart3TypeUs(), chartSettings.getSubChart3TypesUs());
			dialog.dismiss();
			break;
		case 7: // period type
			// Choosing a period group stores the first code of that group's row, so the period
			// resets to the group's first entry.
			chartSettings.setLandscapePeriodTypeUs(ThemeResourceIds.periodMinuteCodes[which][0]);
			settingPopup.setPeriodType(chartSettings.getLandscapePeriodTypeUs());
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the switch then covers the portrait and
		// landscape buttons, the popup controls and the parameter dialog.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.param_cancel:
			paramDialog.dismiss();
			break;
		// Copies the dialog's parameters into the row of the parameter table for the current chart
		// type. dialogType was set to 3 to 6 when the parameter dialog opened, so a value of 4
		// writes the first sub chart's table.
		case R.id.param_ok:
			switch (dialogType) {
			case 3:
				int mainChartTypeIndex = AppUtil.indexOfFirstTable(chartSettings
						.getMainChartTypeUs());
				String[][] footers1 = chartSettings.getMainChartTypesUs();
				footers1[mainChartTypeIndex] = paramDialog.getParams();
				chartSettings.setMainChartTypesUs(footers1);
				break;
			case 4:
				int subChartTypeOneIndex = AppUtil.indexOfSecondTable(chartSettings.getSubChart1TypeUs());
				String[][] footers2 = chartSettings.getSubChart1TypesUs();
				footers2[subChartTypeOneIndex] = paramDialog.getParams();
				chartSettings.setSubChart1TypesUs(footers2);
				break;
			case 5:
				int subChartTypeTwoIndex = AppUtil.indexOfSecondTable(chartSettings.getSubChart2TypeUs());
				String[][] footers3 = chartSettings.getSubChart2TypesUs();
				footers3[subChartTypeTwoIndex] = paramDialog.getParams();
				chartSettings.setSubChart2TypesUs(footers3);
				break;
			case 6:
				int subChartTypeThreeIndex = AppUtil.indexOfSecondTable(chartSettings.getSubChart3TypeUs());
				String[][] footers4 = chartSettings.getSubChart3TypesUs();
				footers4[subChartTypeThreeIndex] = paramDialog.getParams();
				chartSettings.setSubChart3TypesUs(footers4);
				break;
			default:
				break;
			}
			paramDialog.dismiss();
			break;
		// Each landscape period button stores a fixed period code, saves it at once, highlights
		// the matching button and reloads the chart.
		case R.id.button_type_1D: // 1D
			chartSettings.setLandscapePeriodTypeUs(0);
			AppPreferences.saveLandscapePeriodTypeUs(USStockChartActivity.this, chartSettings);
			chartTypeMenuBar.selectPeriod(chartSettings.getLandscapePeriodTypeUs());
			loadChartImage();
			break;
		case R.id.button_type_1M: // 1M
			chartSettings.setLandscapePeriodTypeUs(5);
			AppPreferences.saveLandscapePeriodTypeUs(USStockChartActivity.this, chartSettings);
			chartTypeMenuBar.selectPeriod(chartSettings.getLandscapePeriodTypeUs());
			loadChartImage();
			break;
		case R.id.button_type_3M: // 3M
			chartSettings.setLandscapePeriodTypeUs(7);
			AppPreferences.saveLandscapePeriodTypeUs(USStockChartActivity.this, chartSettings);
			chartTypeMenuBar.selectPeriod(chartSettings.getLandscapePeriodTypeUs());
			loadChartImage();
			break;
		case R.id.button_type_6M: // 6M
			chartSettings.setLandscapePeriodTypeUs(6);
			AppPreferences.saveLandscapePeriodTypeUs(USStockChartActivity.this, chartSettings);
			chartTypeMenuBar.selectPeriod(chartSettings.getLandscapePeriodTypeUs());
			loadChartImage();
			break;
		case R.id.button_type_1Y: // 1Y
			chartSettings.setLandscapePeriodTypeUs(9);
			AppPreferences.saveLandscapePeriodTypeUs(USStockChartActivity.this, chartSettings);
			chartTypeMenuBar.selectPeriod(chartSettings.getLandscapePeriodTypeUs());
			loadChartImage();
			break;
		// The chart style buttons work the same way for the landscape chart type.
		case R.id.button_type_ohlc: // open high low close chart
			chartSettings.setLandscapeTypeUs(1);
			AppPreferences.saveLandscapeTypeUs(USStockChartActivity.this, chartSettings);
			chartTypeMenuBar.selectChart(chartSettings.getLandscapeTypeUs());
			loadChartImage();
			break;
		case R.id.button_type_line: // line chart
			chartSettings.setLandscapeTypeUs(5);
			AppPreferences.saveLandscapeTypeUs(USStockChartActivity.this, chartSettings);
			chartTypeMenuBar.selectChart(chartSettings.getLandscapeTypeUs());
			loadChartImage();
			break;
		case R.id.button_type_candle: // candle chart
			chartSettings.setLandscapeTypeUs(2);
			AppPreferences.saveLandscapeTypeUs(USStockChartActivity.this, chartSettings);
			chartTypeMenuBar.selectChart(chartSettings.getLandscapeTypeUs());
			loadChartImage();
			break;
		// The indicator buttons store the main chart type, save it and reload.
		case R.id.button_type_sma: // SMA indicator
			chartSettings.setMainChartTypeUs(1);
			AppPreferences.saveMainChartTypeUs(USStockChartActivity.this, chartSettings);
			chartTypeMenuBar.selectIndicator(chartSettings.getMainChartTypeUs());
			loadChartImage();
			break;
		case R.id.button_type_ema: // EMA indicator
			chartSettings.setMainChartTypeUs(3);
			AppPreferences.saveMainChartTypeUs(USStockChartActivity.this, chartSettings);
			chartTypeMenuBar.selectIndicator(chartSettings.getMainChartTypeUs());
			loadChartImage();
			break;
		case R.id.button_type_bb: // Bollinger bands indicator
			chartSettings.setMainChartTypeUs(9);
			AppPreferences.saveMainChartTypeUs(USStockChartActivity.this, chartSettings);
			chartTypeMenuBar.selectIndicator(chartSettings.getMainChartTypeUs());
			loadChartImage();
			break;
		case R.id.button_setting:
			// Before the popup is shown again, every control is set from chartSettings.
			// button_cancel may have replaced that object with the saved copy, so the popup would
			// otherwise show the discarded edits.
			if (settingPopup != null) {
				if (settingPopup.isShowing()) {
					settingPopup.dismiss();
				} else {
					// Matching current setting data with setting popup
					// components
					settingPopup.setPeriodType(chartSettings.getLandscapePeriodTypeUs());
					settingPopup.setChartStyle(chartSettings.getLandscapeTypeUs());
					settingPopup.setVolumeChecked(chartSettings.isLandscapeVolumeUs());
					settingPopup.setMainChartType(chartSettings.getMainChartTypeUs());
					settingPopup.setSubChartTypes(chartSettings.getSubChart1TypeUs(),
							chartSettings.getSubChart2TypeUs(),
							chartSettings.getSubChart3TypeUs());
					settingPopup.updateSubSettingButton(chartSettings.getMainChartTypeUs(), chartSettings.getMainChartTypesUs());
					settingPopup.updateSettingButton(
							3,
							chartSettings.getSubChart1TypeUs(),
							chartSettings.getSubChart1TypesUs());
					settingPopup.updateSettingButton(
							4,
							chartSettings.getSubChart2TypeUs(),
							chartSettings.getSubChart2TypesUs());
					settingPopup.updateSettingButton(
							5,
							chartSettings.getSubChart3TypeUs(),
							chartSettings.getSubChart3TypesUs());
					settingPopup.showAtLocation((View) findViewById(R.id.chart), Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
					settingPopup.setAnimationStyle(32768);
				}
				break;
			} else {
				// Create setting popup window
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupView = layoutInflater.inflate(R.layout.setting_popwindows, null);
				settingPopup = new ChartSettingWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT, chartSettings, true);
				settingPopup.setClickListener(this);
				settingPopup.showAtLocation((View) findViewById(R.id.chart), Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
				settingPopup.setAnimationStyle(32768);
			}
			break;
		case R.id.button_indices:
			// Opens the index list as dialogType 1, with the current index checked.
			showChoiceDialog(1, R.string.index_text,
					R.array.index_list, chartSettings.getSelectIndex());
			break;
		case R.id.button_cancel:
			// Throws away the edits made in the popup by reloading the saved settings.
			chartSettings = AppPreferences.loadChartSettings(USStockChartActivity.this);
			settingPopup.dismiss();
			break;
		case R.id.button_ok:
			// Saves every setting at once, then syncs the bottom bar to the saved values and
			// reloads the chart.
			AppPreferences.saveChartSettings(USStockChartActivity.this,
					chartSettings);
			settingPopup.dismiss();
			// Update main bottom menu by chart configuration.
			chartTypeMenuBar.selectPeriod(chartSettings.getLandscapePeriodTypeUs());
			chartTypeMenuBar.selectChart(chartSettings.getLandscapeTypeUs());
			chartTypeMenuBar.selectIndicator(chartSettings.getMainChartTypeUs());
			loadChartImage();
			break;
		case R.id.button_period_type:
			// Checks the group that the current period code belongs to.
			int periodTypeIndex = AppUtil.findGroupIndex(
					chartSettings.getLandscapePeriodTypeUs(), 0);
			showChoiceDialog(7,
					R.string.period_textView, R.array.period_type_list,
					periodTypeIndex);
			break;
		case R.id.button_period:
			// The dialog is built here because its item list depends on the current group:
			// periodListArrays gives the array for that group, and findGroupIndex with 1 gives the
			// checked position inside it. dialogType 2 sends the choice to the period case.
			int periodIndex = AppUtil.findGroupIndex(chartSettings.getLandscapePeriodTypeUs(), 1);
			dialogType = 2;
			if (choiceDialog != null && choiceDialog.isShowing()) {
				choiceDialog.dismiss();
			}
			int index = AppUtil.findGroupIndex(chartSettings.getLandscapePeriodTypeUs(), 0);
			int magicNum = ThemeResourceIds.periodListArrays[index];
			choiceDialog = new AlertDialog.Builder(this)
					.setSingleChoiceItems(getResources().getStringArray(magicNum),
							periodIndex, this)
					.setNegativeButton(R.string.cancel, null)
					.setTitle(R.string.period_textView).create();
			choiceDialog.show();
			break;
		case R.id.checkView_ohlc:
			// These style checks change only the in-memory settings and the popup; the change is
			// saved when OK is pressed.
			chartSettings.setLandscapeTypeUs(1);
			settingPopup.setChartStyle(1);
			break;
		case R.id.checkView_line:
			chartSettings.setLandscapeTypeUs(5);
			settingPopup.setChartStyle(5);
			break;
		case R.id.checkView_candle:
			chartSettings.setLandscapeTypeUs(2);
			settingPopup.setChartStyle(2);
			break;
		case R.id.toggleButton_volume:
			// Copies the popup toggle's state into the settings.
			chartSettings.setLandscapeVolumeUs(settingPopup.isVolumeChecked());
			break;
		case R.id.button_type1:
			// Opens the main chart list as dialogType 3, with the current type checked.
			showChoiceDialog(3,
					R.string.main_chart_textView, R.array.main_chart_type,
					AppUtil.indexOfFirstTable(chartSettings.getMainChartTypeUs()));
			break;
		case R.id.button_setting1:
			// Sets dialogType 3 so param_ok writes the main chart table. The title and parameter
			// row both come from the current type's position in main_chart_type.
			dialogType = 3;
			paramDialog.dismiss();
			int cycle = AppUtil.indexOfFirstTable(chartSettings.getMainChartTypeUs());
			String cycleTitle = getResources().getStringArray(R.array.main_chart_type)[cycle];

			paramDialog.setParams(cycleTitle, chartSettings.getMainChartTypesUs()[cycle]);
			paramDialog.show();
			break;
		case R.id.button_type2:
			// The three sub-chart pairs follow the same pattern with dialogType 4, 5 and 6 and the
			// sub_chart_type titles.
			showChoiceDialog(4,
					R.string.subchart_textView_one, R.array.sub_chart_type,
					AppUtil.indexOfSecondTable(chartSettings.getSubChart1TypeUs()));
			break;
		case R.id.button_setting2:
			dialogType = 4;
			paramDialog.dismiss();
			int cycle1 = AppUtil.indexOfSecondTable(chartSettings.getSubChart1TypeUs());
			String cycleTitle1 = getResources().getStringArray(R.array.sub_chart_type)[cycle1];

			paramDialog.setParams(cycleTitle1, chartSettings.getSubChart1TypesUs()[cycle1]);
			paramDialog.show();
			break;
		case R.id.button_type3:
			showChoiceDialog(5,
					R.string.subchart_textView_two, R.array.sub_chart_type,
					AppUtil.indexOfSecondTable(chartSettings.getSubChart2TypeUs()));
			break;
		case R.id.button_setting3:
			dialogType = 5;
			paramDialog.dismiss();
			int cycle2 = AppUtil.indexOfSecondTable(chartSettings.getSubChart2TypeUs());
			String cycleTitle2 = getResources().getStringArray(R.array.sub_chart_type)[cycle2];

			paramDialog.setParams(cycleTitle2, chartSettings.getSubChart2TypesUs()[cycle2]);
			paramDialog.show();
			break;
		case R.id.button_type4:
			showChoiceDialog(6,
					R.string.subchart_textView_three, R.array.sub_chart_type,
					AppUtil.indexOfSecondTable(chartSettings.getSubChart3TypeUs()));
			break;
		case R.id.button_setting4:
			dialogType = 6;
			paramDialog.dismiss();
			int cycle3 = AppUtil.indexOfSecondTable(chartSettings.getSubChart3TypeUs());
			String cycleTitle3 = getResources().getStringArray(R.array.sub_chart_type)[cycle3];

			paramDialog.setParams(cycleTitle3, chartSettings.getSubChart3TypesUs()[cycle3]);
			paramDialog.show();
			break;
		case R.id.button_1day: // 1D
			// Each portrait period button stores a fixed code, saves it, highlights it on the
			// portrait bar and reloads the chart.
			chartSettings.setPortraitPeriodTypeUs(0);
			AppPreferences.savePortraitPeriodTypeUs(USStockChartActivity.this, chartSettings);
			stockChartMenuBar.selectTimeRange(0);
			loadChartImage();
			break;
		case R.id.button_1M:
			chartSettings.setPortraitPeriodTypeUs(5);
			AppPreferences.savePortraitPeriodTypeUs(USStockChartActivity.this, chartSettings);
			stockChartMenuBar.selectTimeRange(5);
			loadChartImage();
			break;
		case R.id.button_3M:
			chartSettings.setPortraitPeriodTypeUs(7);
			AppPreferences.savePortraitPeriodTypeUs(USStockChartActivity.this, chartSettings);
			stockChartMenuBar.selectTimeRange(7);
			loadChartImage();
			break;
		case R.id.button_yingyang:
			// The portrait chart type buttons store the type, highlight it and reload the chart.
			chartSettings.setPortraitTypeUs(1);
			AppPreferences.saveStockIdSh(USStockChartActivity.this, chartSettings);
			stockChartMenuBar.selectChartType(1);
			loadChartImage();
			break;

		case R.id.button_line:
			chartSettings.setPortraitTypeUs(5);
			AppPreferences.saveStockIdSh(USStockChartActivity.this, chartSettings);
			stockChartMenuBar.selectChartType(5);
			loadChartImage();
			break;

		case R.id.button_double:
			chartSettings.setPortraitTypeUs(2);
			AppPreferences.saveStockIdSh(USStockChartActivity.this, chartSettings);
			stockChartMenuBar.selectChartType(2);
			loadChartImage();
			break;
		default:
			break;
		}
		// A tap on any of the five parameter fields opens the keypad dialog and remembers that
		// field, so onSymbolSelected writes into it.
		if (v.getId() == R.id.editText_param1
				|| v.getId() == R.id.editText_param2
				|| v.getId() == R.id.editText_param3
				|| v.getId() == R.id.editText_param4
				|| v.getId() == R.id.editText_param5) {
			if (stockSymbolDialog == null) {
				stockSymbolDialog = new SymbolInputDialog(
						this);
				stockSymbolDialog.setTitle(R.string.input_stock_symbol);
				stockSymbolDialog.setSymbolInputListener(this);
			}
			valueEditText = (EditText) v;
			stockSymbolDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no session the activity opens menu 101 and returns before any view or dialog is
		// created.
		super.onCreate(savedInstanceState);

		if (((MWinner) getApplication()).getSession() == null) {
			AppUtil.openMenu(this, 101, false);
			return;
		}

		setContentView(R.layout.us_stock_chart);
		super.initViews();

		// A symbol passed in the bundle gets ".US" appended when it lacks it, so "AAPL" becomes
		// "AAPL.US", and is saved. The check is case-sensitive here, unlike in onKey.
		chartSettings = AppPreferences.loadChartSettings(USStockChartActivity.this);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null && (bundle.getString("symbol") != null)) {
			String ricCode = bundle.getString("symbol");
			if (!ricCode.contains(".US")) {
				ricCode += ".US";
			}
			chartSettings.setStockIdUs(ricCode);
			AppPreferences.saveStockIdUs(USStockChartActivity.this,
					chartSettings);
			// Clears the symbol in the intent's bundle so a later onCreate with the same intent
			// keeps the saved symbol instead of applying this one again.
			bundle.putString("symbol", null);
			getIntent().putExtra("bundle", bundle);
		} else if (chartSettings.getStockIdUs() == null) {
			// Uses IBM.US when no symbol has been saved yet.
			chartSettings.setStockIdUs("IBM.US");
			AppPreferences.saveStockIdUs(USStockChartActivity.this,
					chartSettings);
		}
		
		// Created before any button that opens it can be pressed.
		paramDialog = new ChartParamDialog(this, this);

		// Landscape goes full screen and hides the title and indices bars; portrait shows the
		// period bar synced to the portrait settings.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			TitleBar titleBar = (TitleBar) findViewById(R.id.layout_title_bar);
			IndicesBar indicesBar = (IndicesBar) findViewById(R.id.layout_indices_bar);
			titleBar.setVisibility(View.GONE);
			indicesBar.setVisibility(View.GONE);
		} else {
			stockChartMenuBar = (StockChartMenuBar) findViewById(R.id.layout_chart_period_button);
			stockChartMenuBar.setVisibility(View.VISIBLE);
			stockChartMenuBar.setOnClickListener(this);
			stockChartMenuBar.selectTimeRange(chartSettings.getPortraitPeriodTypeUs());
			stockChartMenuBar.selectChartType(chartSettings.getPortraitTypeUs());
		}
		
		chartWebView = (ChartWebView) findViewById(R.id.webView_chart);
		chartWebView.setBackgroundColor(getResources().getColor(R.color.black_color));
		chartWebView.setHorizontalScrollBarEnabled(false);
		chartWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The web view reports size changes through onValueChanged, and its touches drive taps and
		// pinches in onTouch.
		chartWebView.setListener(this);
		chartWebView.setOnTouchListener(this);

		chartTypeMenuBar = (ChartTypeMenuBar) findViewById(R.id.layout_chatType);
		// The layout may not contain this bar, so it is set up only when found, using the
		// landscape settings.
		if (chartTypeMenuBar != null) {
			chartTypeMenuBar.setOnClickListener(this);
			chartTypeMenuBar.selectPeriod(chartSettings.getLandscapePeriodTypeUs());
			chartTypeMenuBar.selectChart(chartSettings.getLandscapeTypeUs());
			chartTypeMenuBar.selectIndicator(chartSettings.getMainChartTypeUs());
		}

		settingButton = findViewById(R.id.button_setting);
		if (settingButton != null) {
			settingButton.setOnClickListener(this);
		}

		popWindowsBar = findViewById(R.id.layout_popwindows_bar);
		if (popWindowsBar != null) {
			popWindowsBar.setVisibility(View.GONE);
		}
		
		// The index button is kept hidden on this screen.
		View indexButton = findViewById(R.id.button_indices);
		if (indexButton != null) {
			indexButton.setVisibility(View.INVISIBLE);
		}
		
		stockCodeEditText = (EditText) findViewById(R.id.editText_code);
		stockCodeEditText.setOnKeyListener(this);
		stockCodeEditText.setHint(getString(R.string.edittext_text));
	}

	@Override
	protected void onDestroy() {
		// Dismisses any open dialog or popup, since their windows must not outlive the activity.
		super.onDestroy();
		if (choiceDialog != null) {
			choiceDialog.dismiss();
		}
		if (paramDialog != null) {
			paramDialog.dismiss();
		}
		if (settingPopup != null) {
			settingPopup.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only an Enter key release in the code field is handled; every other key is left to the
		// default handling.
		boolean consume = false;
		if (v.getId() == R.id.editText_code) {
			if (event.getAction() == KeyEvent.ACTION_UP
					&& keyCode == KeyEvent.KEYCODE_ENTER) {
				// The text is uppercased before matching with contains(".US"), so "ibm.us" and
				// "ibm" both become "IBM.US".
				String code = stockCodeEditText.getText().toString().toUpperCase();
				if (code.contains(".US")) {
					// The stored symbol and the displayed text are the same uppercased value.
					chartSettings.setStockIdUs(code);
					stockCodeEditText.setText(code);
				} else {
					chartSettings.setStockIdUs(code + ".US");
					stockCodeEditText.setText(code + ".US");
				}
				// Hides the keyboard, then reloads; the new symbol changes only the in-memory
				// settings.
				AppUtil.hideKeyboard(this, stockCodeEditText);
				loadChartImage();
				consume = true;
			}
		}
		return consume;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the popup bar and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			onConnected();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Click event of web view
		if (MotionEvent.ACTION_UP == event.getAction()) {
			// An ACTION_UP counts as a tap on the chart only if the finger did not drift more than
			// 10 px; isMoved is then reset for the next gesture.
			if (!isMoved) {
				switch (v.getId()) {
				case R.id.webView_chart:
					onConnected();
					break;
				default:
					break;
				}
			}
			isMoved = false;
		} else if (MotionEvent.ACTION_DOWN == event.getAction()) {
			startTouchY = (int) event.getY();
			firstDownX = event.getX();
			firstDownY = event.getY();
			isMoved = false;
		} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
			// Only vertical movement is checked, so a horizontal drag still ends as a tap.
			if (Math.abs(startTouchY - event.getY()) > 10) {
				isMoved = true;
			}
		}

		// Pinching in on the web view closes the chart
		if (MotionEvent.ACTION_POINTER_DOWN == event.getActionMasked()) {
			// getActionIndex gives the pointer that just went down, which is the second finger.
			secondDownX = event.getX(event.getActionIndex());
			secondDownY = event.getY(event.getActionIndex());
		}
		// Compares the distance between the first two pointers at the start of the pinch with
		// their distance now; fingers 300 px apart that end 120 px apart close the screen.
		if (MotionEvent.ACTION_POINTER_UP == event.getActionMasked()) {
			firstMoveX = event.getX(0);
			secondMoveX = event.getX(1);
			 
			firstMoveY = event.getY(0);
			secondMoveY = event.getY(1);
			 
			double primaryDistance = Math.sqrt((firstDownX - secondDownX)
					* (firstDownX - secondDownX) + (firstDownY - secondDownY)
					* (firstDownY - secondDownY));
			double secondDistance = Math.sqrt((firstMoveX - secondMoveX)
					* (firstMoveX - secondMoveX) + (firstMoveY - secondMoveY)
					* (firstMoveY - secondMoveY));
			if (secondDistance < primaryDistance) {
				finish();
			}
		}
		// Returns false so the web view still handles the touch itself.
		return false;
	}
}
