/*
 * Lets the user pick which color marks a rising price: green up and red down, or red up and green
 * down. The saved value 0 or -1 checks the green option and 1 checks the red one, and the demo
 * image matches the choice. Tapping a row clicks its radio button, and the radio handlers keep
 * exactly one option checked. The change button saves the choice and opens menu 0.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.getn.R;

import java.util.List;

public class UpDownColorActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set from the bundle's "setup" flag; when true, leave-time recording is turned off and the
	 * main menu bar is hidden.
	 */
	private boolean fromSetup = false;
	
	// Layout of green up red down
	private View greenUpLayout;
	
	// Layout of red up green down
	private View redUpLayout;
	
	// Button of green up red down
	private RadioButton greenUpRadio;
	
	// Button of red up green down
	private RadioButton redUpRadio;
	
	// button to apply the selected color
	private Button changeButton;
	
	private ImageView demoImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With no session the activity opens menu 101 and stops before the layout is set.
		if (((MWinner) getApplication()).getSession() == null) {
			AppUtil.openMenu(this, 101, false);
			return;
		}
		setContentView(R.layout.up_down_color);
		super.initViews();
		
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			fromSetup = bundle.getBoolean("setup");
		}
		
		if (fromSetup) {
			recordLeaveTime = false;
			mainMenuBar.setVisibility(View.GONE);
		}
		
		greenUpLayout = this.findViewById(R.id.layout_green_up_red_down);
		greenUpLayout.setOnClickListener(this);
		
		redUpLayout = this.findViewById(R.id.layout_red_up_green_down);
		redUpLayout.setOnClickListener(this);
		
		greenUpRadio = (RadioButton) findViewById(R.id.radio_button_green_up_red_down);
		greenUpRadio.setOnClickListener(this);
		redUpRadio = (RadioButton) findViewById(R.id.radio_button_red_up_green_down);
		redUpRadio.setOnClickListener(this);
		
		changeButton = (Button) findViewById(R.id.button_change);
		changeButton.setOnClickListener(this);
		
		demoImage = (ImageView) findViewById(R.id.image_view_demo);
		
		// Values other than -1, 0 and 1 leave both radios unchecked and show no demo image.
		switch (settings.getUpDownColor()) {
		case 0:
		case -1:
			greenUpRadio.setChecked(true);
			redUpRadio.setChecked(false);
			demoImage.setImageResource(R.drawable.demo_color_green_up_red_down);
			break;
		case 1:
			greenUpRadio.setChecked(false);
			redUpRadio.setChecked(true);
			demoImage.setImageResource(R.drawable.demo_color_red_up_green_down);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onDataReceived(String data, List items) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// A tap on a row runs its radio's click, which lands in the radio cases below.
		case R.id.layout_green_up_red_down:
			greenUpRadio.performClick();
			break;
		case R.id.layout_red_up_green_down:
			redUpRadio.performClick();
			break;
		case R.id.radio_button_green_up_red_down:
			// Both radios are set here so only one stays checked.
			greenUpRadio.setChecked(true);
			redUpRadio.setChecked(false);
			demoImage.setImageResource(R.drawable.demo_color_green_up_red_down);
			break;
		case R.id.radio_button_red_up_green_down:
			greenUpRadio.setChecked(false);
			redUpRadio.setChecked(true);
			demoImage.setImageResource(R.drawable.demo_color_red_up_green_down);
			break;
		case R.id.button_change:
			// Stores 0 for green up and 1 for red up, and 0 if neither radio is checked.
			int previousColor = (greenUpRadio.isChecked() ? 0 : (redUpRadio.isChecked() ? 1 : 0));
			AppUtil.broadcastLatestCode(this, "");
			settings.setUpDownColor(previousColor);
			
			AppPreferences.saveUpDownColor(this, settings);
			AppUtil.openMenu(this, 0, false);
			break;
		default:
			break;
		}
	}
}
