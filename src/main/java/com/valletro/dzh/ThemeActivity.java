/*
 * Lets the user pick one of two themes with a pair of radio buttons, each also selectable by
 * tapping its surrounding row, and previews the choice with a demo image. The change button saves
 * the choice to preferences. In setup mode, entered with the setup flag as SwitchActivity's
 * first-run flow does, it then continues to the up/down colour step; otherwise it opens menu 0.
 * Setup mode also hides the main menu bar and turns off leave-time recording.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.getn.R;

import java.util.List;

/**
 * Theme picker; the theme is stored through setTheme, where 0 is default and 1 is dark.
 */
public class ThemeActivity extends BaseActivity implements OnClickListener {

	private View layoutDefault;
	private View layoutDark;
	private RadioButton radioDefault;
	private RadioButton radioDark;
	private Button changeButton;

	private boolean setupMode = false;

	private ImageView demoImage;

	@Override
	public final void onDataReceived(String requestId, List object) {
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.layout_default:
			// Tapping the row forwards to the radio button's click, so both paths run the same
			// case below.
			radioDefault.performClick();
			break;

		case R.id.radio_button_default:
			// Both buttons are set explicitly so exactly one stays checked and the preview matches
			// it.
			radioDefault.setChecked(true);
			radioDark.setChecked(false);
			demoImage.setImageResource(R.drawable.demo_theme_default);
			break;

		case R.id.layout_dark:
			radioDark.performClick();
			break;

		case R.id.radio_button_dark:
			radioDefault.setChecked(false);
			radioDark.setChecked(true);
			demoImage.setImageResource(R.drawable.demo_theme_dark);
			break;

		case R.id.button_change:
			// 0 = default theme, 1 = dark theme
			int theme = 0;

			if (radioDefault.isChecked()) {
				theme = 0;
			} else if (radioDark.isChecked()) {
				theme = 1;
			}

			settings.setTheme(theme);
			AppPreferences.saveTheme(this, settings);

			// The setup flag is carried on so UpDownColorActivity also runs as a first-run step
			// instead of returning to the menu.
			if (setupMode) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("setup", true);
				AppUtil.openActivity(this, UpDownColorActivity.class, false,
						bundle);
			} else {
				AppUtil.openMenu(this, 0, false);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner mWinner = (MWinner) getApplication();

		if (mWinner.getAccount() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			setContentView(R.layout.theme);

			super.initViews();

			Bundle bundle = getIntent().getBundleExtra("bundle");

			if (bundle != null) {
				// Setup mode turns on only when the bundle holds setup set to true; with no bundle
				// or no key it stays false.
				setupMode = bundle.getBoolean("setup");
			}

			if (setupMode) {
				recordLeaveTime = false;

				mainMenuBar.setVisibility(View.GONE);
			}

			layoutDefault = findViewById(R.id.layout_default);
			layoutDefault.setOnClickListener(this);

			layoutDark = findViewById(R.id.layout_dark);
			layoutDark.setOnClickListener(this);

			radioDefault = (RadioButton) findViewById(R.id.radio_button_default);
			radioDefault.setOnClickListener(this);

			radioDark = (RadioButton) findViewById(R.id.radio_button_dark);
			radioDark.setOnClickListener(this);

			changeButton = (Button) findViewById(R.id.button_change);
			changeButton.setOnClickListener(this);

			demoImage = (ImageView) findViewById(R.id.image_view_demo);

			// -1, the value for a theme not yet chosen, is shown as default; any other unknown
			// value leaves the radios and image as the layout defines them.
			switch (settings.getTheme()) {
			case 0:
			case -1:
				radioDefault.setChecked(true);
				radioDark.setChecked(false);
				demoImage.setImageResource(R.drawable.demo_theme_default);
				break;

			case 1:
				radioDefault.setChecked(false);
				radioDark.setChecked(true);
				demoImage.setImageResource(R.drawable.demo_theme_dark);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
