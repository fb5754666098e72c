/*
 * Lets a signed-in user view and change push alert settings for IPO dates, dividends and breaking
 * news. onCreate builds the screen, shows one section chosen by the caller's alert_type extra and
 * requests the current settings as request "52". loadItems parses that reply into five 0/1 flag
 * fields, and onDataReceived then copies the flags into the check boxes. Each check box click
 * updates its flag and sends all five flags back as request "53". Without a session the screen is
 * not built and the menu is opened instead.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.Vector;

public class AlertActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ipoLayout;
	private LinearLayout dividendAlertLayout;
	private LinearLayout hkexSuspensionAlertLayout;
	private LinearLayout breakingNewsAlertLayout;

	private LinearLayout applicationStartLayout;
	private LinearLayout announcementDateLayout;
	private LinearLayout listingDateLayout;
	private LinearLayout dividendLayout;
	private LinearLayout hkexSuspensionLayout;
	private LinearLayout breakingNewsLayout;
	
	private CheckBox applicationStartCheckBox;
	private CheckBox announcementDateCheckBox;
	private CheckBox listingDateCheckBox;
	private CheckBox dividendCheckBox;
	private CheckBox breakingNewsCheckBox;

	private Button freeAccountButton;
	
	/**
	 * Flags are 1 for on and 0 for off. They start at 1, so if the reply is not parsed, every
	 * check box ends up checked.
	 */
	private int applicationStartAlert = 1;
	private int announcementDateAlert = 1;
	private int listingDateAlert = 1;
	private int breakingNewsAlert = 1;
	private int dividendAlert = 1;
	
	@Override
	public final void onDataReceived(String url, List data) {
		// Relies on loadItems having already stored the parsed reply in the flag fields. Replies
		// for other urls, including the "53" save, change nothing on screen.
		if (url.equals("52")) {
			applicationStartCheckBox.setChecked(applicationStartAlert == 1);
			announcementDateCheckBox.setChecked(announcementDateAlert == 1);
			listingDateCheckBox.setChecked(listingDateAlert == 1);
			dividendCheckBox.setChecked(dividendAlert == 1);
			breakingNewsCheckBox.setChecked(breakingNewsAlert == 1);
		}
	}

	@Override
	public final List loadItems(String url, String content) {
		if (url.equals("52")) {
			// A reply of exactly "1" is not parsed, and the flags keep their current values.
			if (!"1".equals(content)) {
				// The reply's second "#"-separated token holds the flags as ";"-separated values
				// after one leading value. For example, "a#b;1;0;1;1;0;1" gives dividend 1,
				// application start 0, announcement 1, listing 1, one ignored value 0 and breaking
				// news 1.
				CountingTokenizer st = TokenizerFactory.create(content, "#");

				st.nextToken();

				CountingTokenizer st2 = TokenizerFactory.create(st.nextToken(), ";");
				st2.nextToken();

				// The read order here starts with dividend, unlike the argument order passed to
				// getSetAlertUrl in onClick.
				dividendAlert = st2.nextInt();
				applicationStartAlert = st2.nextInt();
				announcementDateAlert = st2.nextInt();
				listingDateAlert = st2.nextInt();
				st2.nextInt();
				breakingNewsAlert = st2.nextInt();
			}
		}

		// Always returns an empty list, because the parsed result lives only in the flag fields.
		return new Vector();
	}

	@Override
	public void onClick(View v) {
		MWinner application = (MWinner) getApplication();
		// The GCM registration id is what gets passed as phpssessid to the alert URLs.
		String phpssessid = GCMRegistrar.getRegistrationId(AlertActivity.this);
		switch (v.getId()) {
			// Tapping a row calls performClick on its check box, which toggles the box and then
			// re-enters onClick with the check box id. This way the save logic below runs once for
			// either kind of tap.
			case R.id.linear_layout_application_start:
				applicationStartCheckBox.performClick();
				break;
			case R.id.check_box_alert_application_start:
				// isChecked already holds the toggled state here. Every save sends all five
				// current flags, not only the changed one, so the server receives the full set
				// each time.
				applicationStartAlert = applicationStartCheckBox.isChecked() ? 1 : 0;
				loadingDialog.show();
				requestTask = new ServerRequestTask(this);
				requestTask.execute(new String[]{"53", ApiUrls.getSetAlertUrl(phpssessid, application.getAccessCode(), settings.getLanguage(), applicationStartAlert, announcementDateAlert, listingDateAlert,
						breakingNewsAlert, dividendAlert)});
				break;
			case R.id.linear_layout_announcement_date:
				announcementDateCheckBox.performClick();
				break;
			case R.id.check_box_alert_announcement_date:
				announcementDateAlert = announcementDateCheckBox.isChecked() ? 1 : 0;
				loadingDialog.show();
				requestTask = new ServerRequestTask(this);
				requestTask.execute(new String[]{"53", ApiUrls.getSetAlertUrl(phpssessid, application.getAccessCode(), settings.getLanguage(), applicationStartAlert, announcementDateAlert, listingDateAlert,
						breakingNewsAlert, dividendAlert)});
				break;
			case R.id.linear_layout_listing_date:
				listingDateCheckBox.performClick();
				break;
			case R.id.check_box_alert_listing_date:
				listingDateAlert = listingDateCheckBox.isChecked() ? 1 : 0;
				loadingDialog.show();
				requestTask = new ServerRequestTask(this);
				requestTask.execute(new String[]{"53", ApiUrls.getSetAlertUrl(phpssessid, application.getAccessCode(), settings.getLanguage(), applicationStartAlert, announcementDateAlert, listingDateAlert,
						breakingNewsAlert, dividendAlert)});
				break;
			case R.id.layout_layout_breaking_news:
				breakingNewsCheckBox.performClick();
				break;
			case R.id.check_box_alert_breaking_bews:
				breakingNewsAlert = breakingNewsCheckBox.isChecked() ? 1 : 0;
				loadingDialog.show();
				requestTask = new ServerRequestTask(this);
				requestTask.execute(new String[]{"53", ApiUrls.getSetAlertUrl(phpssessid, application.getAccessCode(), settings.getLanguage(), applicationStartAlert, announcementDateAlert, listingDateAlert,
						breakingNewsAlert, dividendAlert)});
				break;
			case R.id.layout_layout_dividend:
				dividendCheckBox.performClick();
				break;
			case R.id.check_box_alert_dividend:
				dividendAlert = dividendCheckBox.isChecked() ? 1 : 0;
				loadingDialog.show();
				requestTask = new ServerRequestTask(this);
				requestTask.execute(new String[]{"53", ApiUrls.getSetAlertUrl(phpssessid, application.getAccessCode(), settings.getLanguage(), applicationStartAlert, announcementDateAlert, listingDateAlert,
						breakingNewsAlert, dividendAlert)});
				break;
			// Opens the free registration page for the current language in an external viewer via
			// ACTION_VIEW.
			case R.id.button_alert_free_account:
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.getRegFreeUrl(settings.getLanguage())));
				startActivity(intent);
				break;
			// Clicks without a case here go to the base class handler. This includes the HKEX
			// suspension row, which gets this listener in onCreate.
			default:
				super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner application = (MWinner) getApplication();

		// Without a session the layout is never set, no request is sent and the view fields stay
		// null.
		if (application.getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			setContentView(R.layout.alert);
			super.initViews();
			ipoLayout = (LinearLayout) findViewById(R.id.linear_layout_alert_ipo);
			dividendAlertLayout = (LinearLayout) findViewById(R.id.linear_layout_alert_dividend);
			hkexSuspensionAlertLayout = (LinearLayout) findViewById(R.id.linear_layout_alert_hkex_suspension);
			breakingNewsAlertLayout = (LinearLayout) findViewById(R.id.linear_layout_alert_breaking_news);
			
			applicationStartLayout = (LinearLayout) findViewById(R.id.linear_layout_application_start);
			announcementDateLayout = (LinearLayout) findViewById(R.id.linear_layout_announcement_date);
			listingDateLayout = (LinearLayout) findViewById(R.id.linear_layout_listing_date);
			dividendLayout = (LinearLayout) findViewById(R.id.layout_layout_dividend);
			hkexSuspensionLayout = (LinearLayout) findViewById(R.id.linear_layout_hkex_suspension);
			breakingNewsLayout = (LinearLayout) findViewById(R.id.layout_layout_breaking_news);

			applicationStartLayout.setOnClickListener(this);
			announcementDateLayout.setOnClickListener(this);
			listingDateLayout.setOnClickListener(this);
			dividendLayout.setOnClickListener(this);
			hkexSuspensionLayout.setOnClickListener(this);
			breakingNewsLayout.setOnClickListener(this);
			
			applicationStartCheckBox = (CheckBox) findViewById(R.id.check_box_alert_application_start);
			announcementDateCheckBox = (CheckBox) findViewById(R.id.check_box_alert_announcement_date);
			listingDateCheckBox = (CheckBox) findViewById(R.id.check_box_alert_listing_date);
			dividendCheckBox = (CheckBox) findViewById(R.id.check_box_alert_dividend);
			breakingNewsCheckBox = (CheckBox) findViewById(R.id.check_box_alert_breaking_bews);
			
			applicationStartCheckBox.setOnClickListener(this);
			announcementDateCheckBox.setOnClickListener(this);
			listingDateCheckBox.setOnClickListener(this);
			dividendCheckBox.setOnClickListener(this);
			breakingNewsCheckBox.setOnClickListener(this);
			
			freeAccountButton = (Button) findViewById(R.id.button_alert_free_account);
			freeAccountButton.setOnClickListener(this);
			
			// Only alert_type 0, 1 or 2 reveals a section (IPO, dividend or breaking news). A
			// missing bundle, -1 or any other value leaves visibility as the layout sets it. The
			// values match list positions in AlertSettingActivity.
			Bundle bundle = getIntent().getBundleExtra("bundle");
			
			if (bundle != null && bundle.getInt("alert_type") != -1) {
				switch (bundle.getInt("alert_type")) {
					case 0:
						ipoLayout.setVisibility(View.VISIBLE);
						break;
					case 1:
						dividendAlertLayout.setVisibility(View.VISIBLE);
						break;
					case 2:
						breakingNewsAlertLayout.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}

			// Loads the stored settings, whose reply is handled under the "52" key in loadItems
			// and onDataReceived.
			String phpssessid = GCMRegistrar.getRegistrationId(this);
			loadingDialog.show();
			requestTask = new ServerRequestTask(this);
			requestTask.execute(new String[]{"52", ApiUrls.getDeviceAlertUrl(phpssessid, application.getAccessCode())});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
