package com.weldator.slideshow;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.weldator.slideshow.util.MusicPlayer;

/**
 * The settings screen: the mute setting and a back button. Music off is "pref_default_music" 0, as
 * the home screen keeps it and its Mute button follows it, with "pref_is_mute" beside it.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private CheckBox muteBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);

		findViewById(R.id.setting_back).setOnClickListener(this);
		muteBox = (CheckBox) findViewById(R.id.mute_checkbox);
		muteBox.setChecked(getSharedPreferences("SlideShow_Data", 0).getInt("pref_default_music", 1) == 0);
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
		editor.putInt("pref_default_music", muteBox.isChecked() ? 0 : 1);
		editor.commit();
		if (muteBox.isChecked()) {
			MusicPlayer.get(this).stop();
		}
	}
}
