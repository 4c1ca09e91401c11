package com.weldator.slideshow;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

/**
 * The settings screen: the mute setting ("pref_is_mute", which MainActivity reads when it starts)
 * and a back button.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private CheckBox muteBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);

		findViewById(R.id.setting_back).setOnClickListener(this);
		muteBox = (CheckBox) findViewById(R.id.mute_checkbox);
		muteBox.setChecked(getSharedPreferences("SlideShow_Data", 0).getBoolean("pref_is_mute", false));
		muteBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_back) {
			finish();
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences("SlideShow_Data", 0).edit();
		editor.putBoolean("pref_is_mute", muteBox.isChecked());
		editor.commit();
	}
}
