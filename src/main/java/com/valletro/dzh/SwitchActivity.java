/*
 * Routes the user with no layout of its own. Creation loads saved settings and either sends the
 * user through the first-run steps (terms, then theme, then up/down colour) or starts
 * MWinnerService and opens the screen chosen by the main_menu code in the launching bundle.
 * Login-related dialog ids and code 101 open the configured login activity and finish this screen.
 * Code 100 calls onActivityResult directly, which stops the service, resets session state on the
 * application object and finishes.
 */
package com.valletro.dzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.ConstantsHolder;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.UserSettings;

public class SwitchActivity extends Activity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Ends the session: the service is stopped, then the login flag, chart settings, stock
		// list and timestamp on the application object are reset and ready is set to true.
		stopService(new Intent(this, MWinnerService.class));

		MWinner mWinner = ((MWinner) getApplication());
		mWinner.setLoggedIn(false);
		mWinner.setReady(true);
		mWinner.setChartSettings(null);
		mWinner.setStockList(null);
		mWinner.setTimestamp(0L);

		try {
			finish();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Settings are loaded from preferences here because this activity extends Activity
		// directly, not BaseActivity, and so has no shared settings field.
		UserSettings settings = AppPreferences.loadAppSettings(this);
		// A value of -1 marks setup as not yet done; the theme step is shown first, then the
		// up/down colour step, before any other screen. Before them all come the terms, whose
		// agreement StartActivity resets after an upgrade.
		if (!settings.getTermsAgreement()) {
			AppUtil.openActivity(this, TCAgreementActivity.class, false);
		} else if (settings.getTheme() == -1) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("setup", true);
			AppUtil.openActivity(this, ThemeActivity.class, false, bundle);
		}else if (settings.getUpDownColor() == -1) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("setup", true);
			AppUtil.openActivity(this, UpDownColorActivity.class, false, bundle);
		} else {

			MWinner mWinner = ((MWinner) getApplication());
			Intent intent = new Intent(this, MWinnerService.class);
			Bundle bundle = getIntent().getBundleExtra("bundle");

			if (bundle != null) {
				// Dialog id 9 is forwarded to the service as the broker_info extra; the same
				// bundle is read again below for routing.
				int dialogId = bundle.getInt("dialog_id", -1);
	
				if (dialogId == 9) {
					intent.putExtra("broker_info", true);
				}
			}
	
			// The service starts on every path past setup, even for code 100, whose handler stops
			// it again straight away.
			startService(intent);
	
			bundle = getIntent().getBundleExtra("bundle");
	
			if (bundle != null) {
				// A missing main_menu key yields -1, which falls to the default branch and opens
				// HomeActivity with the bundle.
				switch (bundle.getInt("main_menu", -1)) {
				case 0:
					int dialogId = bundle.getInt("dialog_id", -1);
					String message = bundle.getString("message");
	
					// Dialog 6 opens login with a new bundle holding is_logout when no message
					// came, otherwise holding only the message; either way this screen finishes.
					if (dialogId == 6) {
						if (message == null) {
							bundle = new Bundle();
							bundle.putBoolean("is_logout", true);
	
							AppUtil.openActivity(this,
									ConstantsHolder.loginActivityClass,
									false, bundle);
						} else {
							bundle = new Bundle();
							bundle.putString("message", message);
	
							AppUtil.openActivity(this,
									ConstantsHolder.loginActivityClass,
									false, bundle);
						}
	
						finish();
					} else if (dialogId == 11) {
						AppUtil
								.openActivity(this,
										ConstantsHolder.loginActivityClass,
										false,
										bundle);
	
						finish();
					} else {
						AppUtil.openActivity(this, HomeActivity.class, false,
								bundle);
					}
					break;
				case 1:
					// Quote requests follow the teletext-mode flag, as StocksFinderActivity does
					// for a tapped result.
					if (mWinner.isTeletextMode()) {
						AppUtil.openActivity(this, TeletextActivity.class, false,
								bundle);
					} else {
						
						AppUtil.openActivity(this, QuoteActivity.class, false, bundle);
					}
					break;
				case 2:
						AppUtil.openActivity(this, HKTopActivity.class, false,
								bundle);
					break;
				case 5:
					AppUtil.openActivity(this, ConstantsHolder.tradeActivityClass,
							false, bundle);
					break;
				case 3:
					AppUtil.openActivity(this, IndicesActivity.class, false,
							bundle);
					break;
				case 4:
					AppUtil.openActivity(this, NewsActivity.class, false, bundle);
					break;

				case 100:
					onActivityResult(0, 0,
							null);
					break;

				case 101:
					// Login is opened without a bundle, and this screen finishes.
					AppUtil.openActivity(this, ConstantsHolder.loginActivityClass,
							false);
					finish();
					break;
				case 102:
					// Titles 1, 2 and 3 open IPOListActivity with page ids 35, 36 and 37; titles 4
					// and 5 open DividendHistoryActivity; 200 opens a news article; 6, 100 and any
					// other value open nothing.
					String title = bundle.getString("title");
					if (title.equals("1")) {
						bundle.putInt("page_id", 35);
						bundle.putInt("page_no", -1);
	
						AppUtil.openActivity(this, IPOListActivity.class, false,
								bundle);
					} else if (title.equals("2")) {
						bundle.putInt("page_id", 36);
						bundle.putInt("page_no", -1);
	
						AppUtil.openActivity(this, IPOListActivity.class, false,
								bundle);
					} else if (title.equals("3")) {
						bundle.putInt("page_id", 37);
						bundle.putInt("page_no", -1);
	
						AppUtil.openActivity(this, IPOListActivity.class, false,
								bundle);
					} else if (title.equals("4") || title.equals("5")) {
						bundle.putInt("page_no", -1);
						AppUtil.openActivity(this, DividendHistoryActivity.class,
								false, bundle);
					} else if (title.equals("6")) {
	
					} else if (title.equals("100")) {
	
					} else if (title.equals("200")) {
						// news_id is put back from the same bundle, and the other keys get fixed
						// values: the first broker code as source, category 71, page_no and
						// position -1, company_news false and a null headline list.
						bundle.putString("news_id", bundle.getString("news_id"));
						bundle.putString("source_id",
								ThemeResourceIds.brokerCodes[0]);
						bundle.putInt("category_id", 71);
						bundle.putInt("page_no", -1);
						bundle.putBoolean("company_news", false);
						bundle.putInt("position", -1);
						bundle.putSerializable("headline_list", null);
	
						AppUtil.openActivity(this, NewsContentActivity.class,
								false, bundle);
					}
					break;
				default:
					AppUtil.openActivity(this, HomeActivity.class, false, bundle);
					break;
				}
			} else {
				// Here the bundle is null, so HomeActivity is opened with a null bundle.
				AppUtil.openActivity(this, HomeActivity.class, false, bundle);
			}
		}
	}
}
