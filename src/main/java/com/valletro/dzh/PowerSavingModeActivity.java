/*
 * Toggles the stored power saving setting from a checkbox or from the row that contains it. The
 * checkbox starts from the saved value. Every click reloads the settings from preferences and
 * saves the new flag. Turning the mode on also stores data update mode 0, and turning it off
 * stores mode 1.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

import java.util.List;

public class PowerSavingModeActivity extends BaseActivity {

	private CheckBox savingModeCheckBox;

	private View savingModeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (((MWinner) this.getApplication()).getSession() == null) {
			AppUtil.openMenu(this, 101, false);
			return;
		}

		this.setContentView(R.layout.power_saving_mode);

		super.initViews();

		UserSettings setting = AppPreferences.loadAppSettings(this);

		this.savingModeLayout = this.findViewById(R.id.layout_power_saving_mode);
		this.savingModeLayout.setOnClickListener(this);
		this.savingModeCheckBox = (CheckBox) this.findViewById(R.id.check_box_power_saving_mode);
		this.savingModeCheckBox.setOnClickListener(this);
		this.savingModeCheckBox.setChecked(setting.getPowerSavingMode());

	}

	@Override
	public final void onDataReceived(String requestCode, List data) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Settings are reloaded on each click rather than kept in a field, so each save starts
		// from the values currently stored.
		UserSettings setting = AppPreferences.loadAppSettings(this);

		switch (v.getId()) {
		case R.id.check_box_power_saving_mode:
			// A CheckBox toggles before its click listener runs, so isChecked already holds the
			// new state here.
			setting.setPowerSavingMode(this.savingModeCheckBox.isChecked());
			AppPreferences.savePowerSavingMode(this, setting);
			if (setting.getPowerSavingMode()){
				setting.setDataUpdateMode(0);
				AppPreferences.saveDataUpdateMode(this, setting);
			}else{
				setting.setDataUpdateMode(1);
				AppPreferences.saveDataUpdateMode(this, setting);
			}
			break;

		case R.id.layout_power_saving_mode:
			// performClick toggles the box and calls onClick again with the checkbox id, so a row
			// tap runs the same save branch.
			this.savingModeCheckBox.performClick();
			break;

		default:
			break;
		}

	}
}
