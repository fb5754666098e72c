/*
 * Shows a stock or index chart as an image inside a web view, and lets the user change what is
 * drawn through popup bars, choice dialogs and a parameter dialog. onCreate loads the saved chart
 * settings into settings2 and then either requests a snapshot tagged "60", which onDataReceived
 * checks, or shows the unavailable dialog. Every control is routed through the two onClick
 * methods. They edit settings2, often persist it through AppPreferences, update the on-screen
 * selection and call refreshChart. refreshChart rebuilds the image URL from settings2, the
 * orientation and the size reported to onValueChanged. dialogType is shared state: it is set
 * before a choice or parameter dialog opens and decides how the later click is applied, while
 * touches on the chart either open the menu bar on a tap or finish the activity on a pinch-in.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.TableConfig;
import com.valletro.android.view.ChartParamDialog;
import com.valletro.android.view.ChartSettingWindow;
import com.valletro.android.view.ChartTypeMenuBar;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.IndicesBar;
import com.valletro.android.view.SymbolInputListener;
import com.valletro.android.view.OnValueChangedListener;
import com.valletro.android.view.StockChartMenuBar;
import com.valletro.android.view.SymbolInputDialog;
import com.valletro.android.view.TitleBar;
import com.valletro.getn.R;

import java.util.List;

/**
 * The activity is its own listener for dialog rows, view clicks, touches, symbol picks and size
 * changes, so callbacks from every popup and dialog it creates land in this one instance.
 */
public class AStockChartActivity extends BaseActivity implements
		DialogInterface.OnClickListener, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener,
		SymbolInputListener, OnValueChangedListener {

	private ChartWebView chartWebView;
	/**
	 * Built lazily on the first menu key or chart tap; after that the same window is shown or
	 * dismissed in turn.
	 */
	private PopupWindow mainPopupWindow;
	/**
	 * Built lazily by the setting button and resynchronised with settings2 every time it is
	 * reopened.
	 */
	private ChartSettingWindow settingPopup;
	/**
	 * Looked up inside the main popup, so it stays null until that popup has been built once.
	 */
	private ChartTypeMenuBar chartTypeBar;
	private Button settingButton;
	private EditText codeEditText;
	/**
	 * Created on the first click of the code or parameter fields and reused afterwards.
	 */
	private SymbolInputDialog inputDialog;
	private EditText indexEditText;
	private AlertDialog dialog;
	/**
	 * True when the bundle's page_id is 59; it selects the SZ stock id and the SZ snapshot URL
	 * instead of the SH ones.
	 */
	private boolean isShenzhen = false;
	/**
	 * Starts true and is set to false by a click on the code field; after that, onSymbolSelected
	 * writes picked numbers into the stock id.
	 */
	private boolean isIndexInput = true;
	/**
	 * Set by onValueChanged; in orientation 2 the height is made equal to the width.
	 */
	private int imageWidth;
	private int imageHeight;
	/**
	 * Links a dialog's callback to the setting it edits: 1 index, 2 period within a group, 3 main
	 * chart, 4 to 6 sub charts one to three, 7 period group.
	 */
	private int dialogType;
	/**
	 * Working chart settings; edits made in the settings popup stay here until OK saves them or
	 * Cancel reloads the saved copy.
	 */
	private TableConfig settings2;
	/**
	 * Only found and shown when orientation is not 2, so it is null in the landscape layout.
	 */
	private StockChartMenuBar periodMenuBar;

	/**
	 * Records dialogTypeId so that onClick(DialogInterface, int) knows which setting the picked
	 * row changes, then shows a single-choice list of the string array with row index pre-checked;
	 * Cancel only closes it.
	 */
	private void showChoiceDialog(int dialogTypeId, int titleTextResId,
			int arrayResId, int index) {
		dialogType = dialogTypeId;
		// The single dialog field is reused, so an open dialog is closed before the field is
		// overwritten.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		final String[] valueArrays = getResources().getStringArray(arrayResId);
		dialog = new AlertDialog.Builder(this)
				.setTitle(titleTextResId)
				.setSingleChoiceItems(valueArrays, index,
						AStockChartActivity.this)
				.setNegativeButton(R.string.cancel, null).create();
		dialog.show();
	}

	/**
	 * Callers pass the field itself as window. The first call finds it null, inflates layoutId and
	 * builds the popup, and later calls either dismiss it if showing or show it again. Only
	 * main_popwindows_bar and setting_popwindows are built; any other layout is inflated but never
	 * shown.
	 */
	private void showPopupWindow(int layoutId, int width, int height,
			int gravity, final PopupWindow window) {
		if (window != null) {
			if (window.isShowing()) {
				window.dismiss();
			} else {
				// settings2 may have been replaced by Cancel since the last showing, so every
				// control is reset from it before reopening.
				if (layoutId == R.layout.setting_popwindows) {
					settingPopup.setPeriodType(settings2.getLandscapePeriodTypeSh());
					settingPopup.setChartStyle(settings2
							.getLandscapeTypeSh());
					settingPopup.setVolumeChecked(settings2.isLandscapeVolumeSh());
					settingPopup.setMainChartType(settings2
							.getMainChartTypeSh());
					settingPopup.setSubChartTypes(settings2.getSubChart1TypeSh(),
							settings2.getSubChart2TypeSh(),
							settings2.getSubChart3TypeSh());
					int index = settings2.getMainChartTypeSh();
					settingPopup.updateSubSettingButton(index,
							settings2.getMainChartTypesSh());

					// Slots 3, 4 and 5 are the buttons for sub charts one to three, the same slots
					// the dialog cases 4 to 6 refresh.
					settingPopup.updateSettingButton(3,
							settings2.getSubChart1TypeSh(),
							settings2.getSubChart1TypesSh());

					settingPopup.updateSettingButton(4,
							settings2.getSubChart2TypeSh(),
							settings2.getSubChart2TypesSh());

					settingPopup.updateSettingButton(5,
							settings2.getSubChart3TypeSh(),
							settings2.getSubChart3TypesSh());

				}
				// Anchored to the chart view with no offset; gravity alone places it, at the
				// bottom for the menu bar and at the bottom right for the settings popup.
				window.showAtLocation((View) findViewById(R.id.chart), gravity, 0, 0);
				window.setAnimationStyle(32768);
			}
		} else {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View body = mLayoutInflater.inflate(layoutId, null);
			// Wires the bar's buttons to this activity and preselects the landscape period, chart
			// style and main indicator stored in settings2.
			if (layoutId == R.layout.main_popwindows_bar) {
				mainPopupWindow = new PopupWindow(body, width, height);
				settingButton = (Button) mainPopupWindow.getContentView()
						.findViewById(R.id.button_setting);
				if (settingButton != null) {
					settingButton.setOnClickListener(AStockChartActivity.this);
				}
				chartTypeBar = (ChartTypeMenuBar) mainPopupWindow
						.getContentView().findViewById(R.id.layout_chatType);
				if (chartTypeBar != null) {
					chartTypeBar.setOnClickListener(AStockChartActivity.this);
					chartTypeBar.selectPeriod(settings2
							.getLandscapePeriodTypeSh());
					chartTypeBar.selectChart(settings2
							.getLandscapeTypeSh());
					chartTypeBar
							.selectIndicator(settings2.getMainChartTypeSh());
				}

				// The code field starts with the placeholder text, not the current stock id;
				// clicking it opens the symbol input dialog through onClick(View).
				codeEditText = (EditText) mainPopupWindow.getContentView()
						.findViewById(R.id.editText_code);
				codeEditText.setOnClickListener(this);
				codeEditText.setText(getString(R.string.edittext_text));
				// The indices button is made invisible here, so this bar offers no way to open the
				// index choice dialog.
				mainPopupWindow.getContentView()
						.findViewById(R.id.button_indices)
						.setVisibility(View.INVISIBLE);
				mainPopupWindow.showAtLocation((View) findViewById(R.id.chart),
						gravity, 0, 0);
				mainPopupWindow.setAnimationStyle(32768);
			} else if (layoutId == R.layout.setting_popwindows) {
				settingPopup = new ChartSettingWindow(body, width, height,
						settings2, false, true);
				settingPopup.setClickListener(this);
				settingPopup.showAtLocation((View) findViewById(R.id.chart), gravity,
						0, 0);
				settingPopup.setAnimationStyle(32768);
			}

		}

	}

	/**
	 * Builds a modal that says the quote is unavailable and attaches FinishOnDismissListener so
	 * that its dismissal is handled. Callers ignore the boolean result.
	 */
	private boolean onConnected() {
		String message = "";
		if (isShenzhen) {
			message = getString(R.string.stock_quote_unavailable);
		} else {
			message = getString(R.string.stock_quote_unavailable);
		}
		AlertDialog dialog = AppUtil.buildDialog(this,
				message, getString(R.string.ok), null);
		dialog.setOnDismissListener(new FinishOnDismissListener(this));

		dialog.show();

		return false;
	}

	/**
	 * Wraps the chart image URL in a black, zero-margin HTML page and loads it into the web view.
	 * Orientation 2 passes all of settings2 to the full URL builder; any other value uses the
	 * basic builder with only the portrait period and type. The stock id is the SZ or SH one,
	 * chosen by isShenzhen.
	 */
	private void refreshChart() {
		String url = null;
		if (orientation == 2) {
			url = ApiUrls.buildChartUrl((MWinner) super.getApplication(),
					imageWidth, imageHeight, settings.getLanguage(),
					(isShenzhen) ? settings2.getStockIdSz() : settings2.getStockIdSh(), settings2,
					false, true);
		} else {
			url = ApiUrls.getChartUrlBasic((MWinner) super.getApplication(),
					(isShenzhen) ? settings2.getStockIdSz() : settings2.getStockIdSh(), settings2.getPortraitPeriodTypeSh(), imageWidth,
					imageHeight, settings.getLanguage(), settings2.getPortraitTypeSh());
		}
		String messageStr = "<html><head></head>" + "<body topmargin=\"0\"" + " leftmargin=\"0\" bgcolor=\"#000000\">" + "<img src=\""
				+ url + "\">" + "</body></html>";

		String realUrl = AppUtil.buildOrientationKey(getApplication(),
				settings.getLanguage(), true, false, false)
				+ "chart";
		AppUtil.trackPageView();

		// A null base URL is passed, so the img src must already be a complete URL.
		chartWebView.loadDataWithBaseURL(null, messageStr, "text/html", "utf-8",
				null);
	}

	/**
	 * Gets a width and height; this activity is passed to chartWebView.setListener in onCreate. In
	 * orientation 2 the image is made square from the width: 800 by 480 becomes 800 by 800.
	 * Otherwise 800 by 480 is kept, and the chart is redrawn.
	 */
	@Override
	public final void onValueChanged(int width, int height) {

		if (orientation == 2) {
			imageHeight = imageWidth = width;
		} else {
			imageWidth = width;
			imageHeight = height;
		}
		refreshChart();
	}

	/**
	 * Only the tag "60" result of the snapshot request from onCreate is checked, and only when it
	 * holds at least one item. If the app's chart settings have a point size or max points of 1
	 * and the first quote's refresh interval is 0, the unavailable dialog is shown; otherwise
	 * nothing happens here.
	 */
	@Override
	public final void onDataReceived(String tag, List dataList) {
		if (tag.equals(String.valueOf(60)) && dataList != null
				&& dataList.size() > 0) {
			StockQuote2 sq = (StockQuote2) dataList.get(0);
			ChartSettings cf = ((MWinner) super.getApplication())
					.getChartSettings();
			if (cf != null
					&& (cf.getPointSize() == 1 || cf
							.getMaxPoints() == 1)
					&& sq.getRefreshInterval() == 0) {
				onConnected();
			}
		}
	}

	/**
	 * While isIndexInput is true the number only goes into indexEditText. Otherwise it is
	 * zero-padded to six digits with a market suffix: 600 becomes "000600.SH" on the SH screen.
	 * The id is then saved, shown in the code field and the chart is redrawn. Always returns
	 * false.
	 */
	@Override
	public final boolean onSymbolSelected(int Code) {
		if (isIndexInput) {
			indexEditText.setText(String.valueOf(Code));
		} else {
			if (isShenzhen) {
				settings2.setStockIdSz(AppUtil
						.formatDecimal(Code, "000000")
						+ ".SZ");
				AppPreferences.saveStockId(this, settings2);
				codeEditText.setText(settings2.getStockIdSz());
			} else {
				settings2
						.setStockIdSh(AppUtil.formatDecimal(Code, "000000")
								+ ".SH");
				AppPreferences.saveStockId(this, settings2);
				codeEditText.setText(settings2.getStockIdSh());
			}
			refreshChart();
		}
		return false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (dialogType) {
		// index_value_list runs parallel to index_list, so row which gives the SH stock id to
		// chart. The row is saved as well, so the next index dialog pre-checks it.
		case 1:
			String[] values = getResources().getStringArray(
					R.array.index_value_list);
			this.settings2.setStockIdSh(values[which]);
			AppPreferences.saveStockIdSh(this, settings2);
			int orienta = this.orientation;
			refreshChart();
			dialog.dismiss();
			codeEditText
					.setText(getString(R.string.edittext_text));
			settings2.setSelectIndex(which);
			AppPreferences.saveSelectIndex(this, settings2);
			break;

		// findGroupIndex with 0 gives the group of the current period, which picks the
		// periodMinuteCodes row. This case only updates settings2 and the popup, and it is saved
		// when the settings OK button is pressed.
		case 2:
			int num = AppUtil.findGroupIndex(
					this.settings2.getLandscapePeriodTypeSh(), 0);
			this.settings2
					.setLandscapePeriodTypeSh(ThemeResourceIds.periodMinuteCodes[num][which]);
			settingPopup.setPeriodType(settings2.getLandscapePeriodTypeSh());
			dialog.dismiss();
			break;
		case 3:
			// The row is mapped to a chart type code through chartPeriodIndices, and the popup's
			// parameter button is refreshed for that type.
			this.settings2.setMainChartTypeSh(ThemeResourceIds.chartPeriodIndices[which]);
			settingPopup.setMainChartType(settings2
					.getMainChartTypeSh());
			int index1 = this.settings2.getMainChartTypeSh();
			settingPopup.updateSubSettingButton(index1,
					settings2.getMainChartTypesSh());
			dialog.dismiss();
			break;
		case 4:
			// Cases 4 to 6 share one pattern: the row is mapped through sequentialIndices and
			// written to sub chart one, two or three, then button slot 3, 4 or 5 is refreshed.
			this.settings2
					.setSubChart1TypeSh(ThemeResourceIds.sequentialIndices[which]);
			settingPopup.setSubChartTypes(settings2.getSubChart1TypeSh(),
					this.settings2.getSubChart2TypeSh(),
					this.settings2.getSubChart3TypeSh());
			settingPopup.updateSettingButton(3, settings2.getSubChart1TypeSh(),
					settings2.getSubChart1TypesSh());
			dialog.dismiss();
			break;
		case 5:
			this.settings2
					.setSubChart2TypeSh(ThemeResourceIds.sequentialIndices[which]);
			settingPopup.setSubChartTypes(this.settings2.getSubChart1TypeSh(),
					settings2.getSubChart2TypeSh(),
					this.settings2.getSubChart3TypeSh());
			settingPopup.updateSettingButton(4,
					settings2.getSubChart2TypeSh(), settings2.getSubChart2TypesSh());
			dialog.dismiss();
			break;
		case 6:
			this.settings2
					.setSubChart3TypeSh(ThemeResourceIds.sequentialIndices[which]);
			settingPopup.setSubChartTypes(this.settings2.getSubChart1TypeSh(),
					this.settings2.getSubChart2TypeSh(),
					settings2.getSubChart3TypeSh());
			settingPopup.updateSettingButton(5,
					settings2.getSubChart3TypeSh(), settings2.getSubChart3TypesSh());
			dialog.dismiss();
			break;
		case 7:
			// Choosing a group sets the period to that group's first code,
			// periodMinuteCodes[which][0].
			this.settings2
					.setLandscapePeriodTypeSh(ThemeResourceIds.periodMinuteCodes[which][0]);
			settingPopup.setPeriodType(settings2.getLandscapePeriodTypeSh());
			dialog.dismiss();
		default:
			break;
		}
	}

	/**
	 * One dispatcher for the chart layout, the main bar, the settings popup, the parameter dialog
	 * and the portrait menu bar. Main bar and portrait buttons save and redraw at once; settings
	 * popup controls only change settings2 until OK.
	 */
	@Override
	public void onClick(View view) {
		// BaseActivity gets the click first, then the ids handled here.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.param_cancel:
			paramDialog.dismiss();
			break;
		// Writes the dialog's values into the parameter row of the indicator currently chosen;
		// dialogType, set by the button_setting cases, picks the table. The array from the getter
		// is changed in place and handed back to the setter.
		case R.id.param_ok:
			switch (dialogType) {

			case 3:
				int index3 = AppUtil
						.indexOfFirstTable(this.settings2.getMainChartTypeSh());
				String[][] labelRows = this.settings2.getMainChartTypesSh();
				labelRows[index3] = paramDialog.getParams();
				this.settings2.setMainChartTypesSh(labelRows);
				break;
			case 4:
				int index4 = AppUtil.indexOfSecondTable(this.settings2
						.getSubChart1TypeSh());
				String[][] rightColumns = this.settings2.getSubChart1TypesSh();
				rightColumns[index4] = paramDialog.getParams();
				this.settings2.setSubChart1TypesSh(rightColumns);
				break;
			case 5:
				int index5 = AppUtil.indexOfSecondTable(this.settings2
						.getSubChart2TypeSh());
				String[][] labelrows = this.settings2.getSubChart2TypesSh();
				labelrows[index5] = paramDialog.getParams();
				this.settings2.setSubChart2TypesSh(labelrows);
				break;
			case 6:
				int index6 = AppUtil.indexOfSecondTable(this.settings2
						.getSubChart3TypeSh());
				String[][] noteRows = this.settings2.getSubChart3TypesSh();
				noteRows[index6] = paramDialog.getParams();
				this.settings2.setSubChart3TypesSh(noteRows);
				break;
			}
			paramDialog.dismiss();
			break;
		// Landscape period codes: 1D is 0, 1M is 5, 3M is 7, 6M is 6 and 1Y is 9. Each one is
		// saved, highlighted in the bar and redrawn.
		case R.id.button_type_1D:
			this.settings2.setLandscapePeriodTypeSh(0);
			AppPreferences.saveLandscapePeriodTypeSh(this, settings2);
			chartTypeBar.selectPeriod(settings2.getLandscapePeriodTypeSh());
			refreshChart();
			break;
		case R.id.button_type_1M:
			this.settings2.setLandscapePeriodTypeSh(5);
			AppPreferences.saveLandscapePeriodTypeSh(this, settings2);
			chartTypeBar.selectPeriod(settings2.getLandscapePeriodTypeSh());
			refreshChart();
			break;
		case R.id.button_type_3M:
			this.settings2.setLandscapePeriodTypeSh(7);
			AppPreferences.saveLandscapePeriodTypeSh(this, settings2);
			chartTypeBar.selectPeriod(settings2.getLandscapePeriodTypeSh());
			refreshChart();
			break;
		case R.id.button_type_6M:
			this.settings2.setLandscapePeriodTypeSh(6);
			AppPreferences.saveLandscapePeriodTypeSh(this, settings2);
			chartTypeBar.selectPeriod(settings2.getLandscapePeriodTypeSh());
			refreshChart();
			break;
		case R.id.button_type_1Y:
			this.settings2.setLandscapePeriodTypeSh(9);
			AppPreferences.saveLandscapePeriodTypeSh(this, settings2);
			chartTypeBar.selectPeriod(settings2.getLandscapePeriodTypeSh());
			refreshChart();
			break;
		// Chart style codes: OHLC is 1, line is 5 and candle is 2; the checkView cases below use
		// the same codes.
		case R.id.button_type_ohlc:
			this.settings2.setLandscapeTypeSh(1);
			AppPreferences.saveLandscapeTypeSh(this, settings2);
			chartTypeBar.selectChart(settings2
					.getLandscapeTypeSh());
			refreshChart();
			break;
		case R.id.button_type_line:
			this.settings2.setLandscapeTypeSh(5);
			AppPreferences.saveLandscapeTypeSh(this, settings2);
			chartTypeBar.selectChart(settings2
					.getLandscapeTypeSh());
			refreshChart();
			break;
		case R.id.button_type_candle:
			this.settings2.setLandscapeTypeSh(2);
			AppPreferences.saveLandscapeTypeSh(this, settings2);
			chartTypeBar.selectChart(settings2
					.getLandscapeTypeSh());
			refreshChart();
			break;
		// Main indicator codes: SMA is 1, EMA is 3 and BB is 9.
		case R.id.button_type_sma:
			this.settings2.setMainChartTypeSh(1);
			AppPreferences.saveMainChartTypeSh(this, settings2);
			chartTypeBar.selectIndicator(settings2.getMainChartTypeSh());
			refreshChart();
			break;
		case R.id.button_type_ema:
			this.settings2.setMainChartTypeSh(3);
			AppPreferences.saveMainChartTypeSh(this, settings2);
			chartTypeBar.selectIndicator(settings2.getMainChartTypeSh());
			refreshChart();
			break;
		case R.id.button_type_bb:
			this.settings2.setMainChartTypeSh(9);
			AppPreferences.saveMainChartTypeSh(this, settings2);
			chartTypeBar.selectIndicator(settings2.getMainChartTypeSh());
			refreshChart();
			break;
		case R.id.button_setting:
			showPopupWindow(R.layout.setting_popwindows,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
					Gravity.RIGHT | Gravity.BOTTOM, settingPopup);
			break;
		case R.id.button_indices:
			showChoiceDialog(1, R.string.index_text, R.array.index_list,
					settings2.getSelectIndex());
			break;
		case R.id.editText_code:
			isIndexInput = false;
			break;
		// Discards every unsaved edit by loading settings2 again from preferences.
		case R.id.button_cancel:
			this.settings2 = AppPreferences.loadChartSettings(this);
			settingPopup.dismiss();
			break;
		// Persists all edits, brings the main bar's highlights in line with them and redraws.
		case R.id.button_ok:
			AppPreferences.saveChartSettings(this, settings2);
			settingPopup.dismiss();
			chartTypeBar.selectPeriod(settings2.getLandscapePeriodTypeSh());
			chartTypeBar.selectChart(settings2
					.getLandscapeTypeSh());
			chartTypeBar.selectIndicator(settings2.getMainChartTypeSh());
			refreshChart();
			break;
		case R.id.button_period_type:
			int position = AppUtil.findGroupIndex(settings2.getLandscapePeriodTypeSh(), 0);
			showChoiceDialog(7, R.string.period_textView, R.array.period_type_list,
					position);
			break;
		// Built inline because the list shown depends on the current group:
		// periodListArrays[group]. findGroupIndex with 1 gives the pre-checked position within
		// that group, and picks are handled by dialog case 2.
		case R.id.button_period:
			int periodg = AppUtil.findGroupIndex(this.settings2.getLandscapePeriodTypeSh(), 1);
			dialogType = 2;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			int periodg1 = AppUtil.findGroupIndex(this.settings2.getLandscapePeriodTypeSh(), 0);
			int periodresId = ThemeResourceIds.periodListArrays[periodg1];
			String[] periodListTexts = getResources().getStringArray(
					periodresId);
			dialog = new AlertDialog.Builder(this)
					.setSingleChoiceItems(periodListTexts, periodg,
							AStockChartActivity.this)
					.setNegativeButton(R.string.cancel, null).setTitle(R.string.period_textView).create();
			dialog.show();
			break;
		// The check views and the volume toggle only change settings2 and the popup; nothing is
		// saved or redrawn until OK.
		case R.id.checkView_ohlc:
			this.settings2.setLandscapeTypeSh(1);
			settingPopup.setChartStyle(1);
			break;
		case R.id.checkView_line:
			this.settings2.setLandscapeTypeSh(5);
			settingPopup.setChartStyle(5);
			break;
		case R.id.checkView_candle:
			this.settings2.setLandscapeTypeSh(2);
			settingPopup.setChartStyle(2);
			break;
		case R.id.toggleButton_volume:
			this.settings2.setLandscapeVolumeSh(settingPopup
					.isVolumeChecked());
			break;
		case R.id.button_type1:
			showChoiceDialog(3, R.string.main_chart_textView,
					R.array.main_chart_type,
					AppUtil.indexOfFirstTable(this.settings2.getMainChartTypeSh()));
			break;
		// Sets dialogType to 3 so that param_ok writes into the main chart table, then fills the
		// dialog with that type's name and current values before showing it.
		case R.id.button_setting1:
			dialogType = 3;
			paramDialog.dismiss();
			int index3 = AppUtil.indexOfFirstTable(this.settings2.getMainChartTypeSh());
			String[] settingListTexts = getResources().getStringArray(
					R.array.main_chart_type);
			String title3 = settingListTexts[index3];
			paramDialog.setParams(title3, this.settings2.getMainChartTypesSh()[index3]);
			paramDialog.show();
			break;
		// The sub chart buttons mirror the main chart ones, but use indexOfSecondTable and the
		// sub_chart_type names.
		case R.id.button_type2:
			showChoiceDialog(4, R.string.subchart_textView_one,
					R.array.sub_chart_type,
					AppUtil.indexOfSecondTable(this.settings2.getSubChart1TypeSh()));
			break;
		case R.id.button_setting2:
			dialogType = 4;
			paramDialog.dismiss();
			int index4 = AppUtil.indexOfSecondTable(this.settings2.getSubChart1TypeSh());
			String[] settingListTexts2 = getResources().getStringArray(
					R.array.sub_chart_type);
			String title4 = settingListTexts2[index4];
			paramDialog
					.setParams(title4, this.settings2.getSubChart1TypesSh()[index4]);
			paramDialog.show();
			break;
		case R.id.button_type3:
			showChoiceDialog(5, R.string.subchart_textView_two,
					R.array.sub_chart_type,
					AppUtil.indexOfSecondTable(this.settings2.getSubChart2TypeSh()));
			break;
		case R.id.button_setting3:
			dialogType = 5;
			paramDialog.dismiss();
			int index5 = AppUtil.indexOfSecondTable(this.settings2
					.getSubChart2TypeSh());
			String[] settingListTexts3 = getResources().getStringArray(
					R.array.sub_chart_type);
			String title5 = settingListTexts3[index5];
			paramDialog.setParams(title5, this.settings2.getSubChart2TypesSh()[index5]);
			paramDialog.show();
			break;
		case R.id.button_type4:
			showChoiceDialog(6, R.string.subchart_textView_three,
					R.array.sub_chart_type,
					AppUtil.indexOfSecondTable(this.settings2.getSubChart3TypeSh()));
			break;
		case R.id.button_setting4:
			dialogType = 6;
			paramDialog.dismiss();
			int index6 = AppUtil.indexOfSecondTable(this.settings2
					.getSubChart3TypeSh());
			String[] settingListTexts4 = getResources().getStringArray(
					R.array.sub_chart_type);
			String title6 = settingListTexts4[index6];
			paramDialog.setParams(title6, this.settings2.getSubChart3TypesSh()[index6]);
			paramDialog.show();
			break;
		// Portrait periods use the same codes 0, 5 and 7 as landscape but are stored in separate
		// portrait fields.
		case R.id.button_1day:
			this.settings2.setPortraitPeriodTypeSh(0);
			AppPreferences.savePortraitPeriodTypeSh(this, settings2);
			periodMenuBar.selectTimeRange(0);
			refreshChart();
			break;
		case R.id.button_1M:
			this.settings2.setPortraitPeriodTypeSh(5);
			AppPreferences.savePortraitPeriodTypeSh(this, settings2);
			periodMenuBar.selectTimeRange(5);
			refreshChart();
			break;
		case R.id.button_3M:
			this.settings2.setPortraitPeriodTypeSh(7);
			AppPreferences.savePortraitPeriodTypeSh(this, settings2);
			periodMenuBar.selectTimeRange(7);
			refreshChart();
			break;
		// Portrait chart type codes are 1, 5 and 2, saved and shown in periodMenuBar.
		case R.id.button_yingyang:
			this.settings2.setPortraitTypeSh(1);
			AppPreferences.savePortraitTypeSh(this, settings2);
			periodMenuBar.selectChartType(1);
			refreshChart();
			break;
		case R.id.button_line:
			this.settings2.setPortraitTypeSh(5);
			AppPreferences.savePortraitTypeSh(this, settings2);
			periodMenuBar.selectChartType(5);
			refreshChart();
			break;
		case R.id.button_double:
			this.settings2.setPortraitTypeSh(2);
			AppPreferences.savePortraitTypeSh(this, settings2);
			periodMenuBar.selectChartType(2);
			refreshChart();
			break;
		}
		// After the switch, a click on a parameter field or the code field opens the shared symbol
		// input dialog, built once with this activity as its listener.
		if (view.getId() == R.id.editText_param1
				|| view.getId() == R.id.editText_param2
				|| view.getId() == R.id.editText_param3
				|| view.getId() == R.id.editText_param4
				|| view.getId() == R.id.editText_param5
				|| view.getId() == R.id.editText_code) {
			if (inputDialog == null) {
				inputDialog = new SymbolInputDialog(this, true);
				inputDialog.setTitle(R.string.input_stock_symbol);
				inputDialog.setSymbolInputListener(this);
			}
			inputDialog.show();
		}
	}

	/**
	 * Its param_ok and param_cancel buttons are handled in onClick(View).
	 */
	private ChartParamDialog paramDialog;

	/**
	 * Without a session it calls openMenu with 101 and sets no layout. Otherwise it reads page_id
	 * from the bundle (default 57; 59 means Shenzhen), loads settings2 and builds the layout for
	 * the orientation. If the app's chart settings report a positive point size or max points, it
	 * requests the snapshot; otherwise it shows the unavailable dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner application = (MWinner) super
				.getApplication();
		if (application.getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			setContentView(R.layout.stock_chart);
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {

				super.setTitleBarType(bundle.getInt("page_id",
						57));
				isShenzhen = bundle.getInt("page_id",
						57) == 59;
			} else {
				super.initViews();
			}
			settings2 = AppPreferences.loadChartSettings(this);
			paramDialog = new ChartParamDialog(this, this);
			// Orientation 2 goes full screen without the title and indices bars; other
			// orientations show the portrait period and type bar.
			if (orientation == 2) {
				getWindow()
						.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
				TitleBar titleBar = (TitleBar) findViewById(R.id.layout_title_bar);
				IndicesBar indicesBar = (IndicesBar) findViewById(R.id.layout_indices_bar);
				titleBar.setVisibility(View.GONE);
				indicesBar.setVisibility(View.GONE);
			} else {
				periodMenuBar = (StockChartMenuBar) findViewById(R.id.layout_chart_period_button);
				periodMenuBar.setVisibility(View.VISIBLE);
				periodMenuBar.setOnClickListener(this);
				periodMenuBar.selectTimeRange(settings2.getPortraitPeriodTypeSh());
				periodMenuBar.selectChartType(settings2.getPortraitTypeSh());
			}

			chartWebView = (ChartWebView) findViewById(R.id.webView_chart);
			chartWebView.setBackgroundColor(getResources().getColor(
					R.color.black_color));
			chartWebView.setHorizontalScrollBarEnabled(false);
			chartWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			chartWebView.setOnTouchListener(this);

			ChartSettings cf = ((MWinner) super.getApplication())
					.getChartSettings();
			if (cf != null
					&& ((cf.getPointSize() > 0) || cf
							.getMaxPoints() > 0)) {
				MWinner xxx = (MWinner) super
						.getApplication();
				String str = null;
				if (isShenzhen) {
					str = ApiUrls.getSnapshotSzUrl(
							xxx.getChartSettings(), settings.getLanguage(), "0");
				} else {
					str = ApiUrls.getSnapshotShUrl(
							xxx.getChartSettings(), settings.getLanguage(), "0");
				}

				// The "60" tag is the one onDataReceived matches. The web view listener is only
				// set in this branch, so onValueChanged and refreshChart are only reached when the
				// chart settings allow a chart.
				this.requestTask = new ServerRequestTask(this);

				this.requestTask.execute(new String[] {
						"60", str });
				chartWebView.setListener(this);
			} else {
				onConnected();
			}
		}
	}

	/**
	 * Closes any dialog or popup still open, since Android reports a leaked window when one
	 * outlives its activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		if (paramDialog != null) {
			paramDialog.dismiss();
		}
		if (mainPopupWindow != null) {
			mainPopupWindow.dismiss();
		}
		if (settingPopup != null) {
			settingPopup.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

	}

	/**
	 * The menu key toggles the main bar and consumes the event; every other key goes to
	 * BaseActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showPopupWindow(R.layout.main_popwindows_bar,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM, mainPopupWindow);
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;

		}

		return result;
	}

	/**
	 * Set once the finger has moved more than 10 pixels vertically since touching down; a drag
	 * then does not count as a tap.
	 */
	private boolean isDragging;
	/**
	 * Where the first finger touched down; secondDownX and secondDownY hold where the second
	 * finger did.
	 */
	private double downX;
	private double secondDownX;
	private double downY;
	private double secondDownY;
	private double currentX0;
	private double currentX1;
	private double currentY0;
	private double currentY1;
	private int startY;

	/**
	 * A tap on the chart (lifted without a drag) toggles the main bar. A two-finger pinch compares
	 * the distance at second touch-down with the distance when a finger lifts: 300 pixels
	 * shrinking to 120 finishes the activity. Returning false lets the web view handle the events
	 * too.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!isDragging) {
				switch (v.getId()) {
				case R.id.webView_chart:
					showPopupWindow(R.layout.main_popwindows_bar,
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
							Gravity.BOTTOM, mainPopupWindow);
					break;
				}
			}
			isDragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = (int) event.getY();
			downX = event.getX();
			downY = event.getY();
			isDragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(startY - event.getY()) > 10) {
				isDragging = true;
			}
		}
		// Pointer events must be read from getActionMasked, because getAction also carries the
		// pointer index.
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			secondDownX = event.getX(event.getActionIndex());
			secondDownY = event.getY(event.getActionIndex());
		}
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			// Only pointers 0 and 1 are read, so with three fingers the third is ignored.
			currentX0 = event.getX(0);
			currentX1 = event.getX(1);
			currentY0 = event.getY(0);
			currentY1 = event.getY(1);
			double downDistance = Math.sqrt((downX - secondDownX)
					* (downX - secondDownX) + (downY - secondDownY)
					* (downY - secondDownY));
			double currentDistance = Math.sqrt((currentX0 - currentX1)
					* (currentX0 - currentX1) + (currentY0 - currentY1)
					* (currentY0 - currentY1));

			// a pinch-in gesture closes the chart
			if (currentDistance < downDistance) {
				finish();
			}
		}
		return false;
	}

}
