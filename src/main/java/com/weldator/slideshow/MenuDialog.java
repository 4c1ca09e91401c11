/*
 * Shows a bottom-anchored menu that, depending on the integer "dialog_type" extra, lets the user
 * pick a render style (0), a music option (1) or one of several actions (any other value). It
 * returns the pick to its caller as the int extra "data". onCreate restores the last style and
 * music from the "SlideShow_Data" preferences, checks and highlights the matching buttons, and
 * hides the sections that don't belong to the type. Radio changes only update fields. Any click
 * except close then ends the dialog through finishWithResult, which reads those fields and saves
 * style or music back to preferences.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldator.slideshow.util.Analytics;
import com.b.RenderStyle;

public class MenuDialog extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Which section is shown: 0 is the style picker, 1 the music picker, and anything else the
	 * action panel. It is read from the intent in onCreate and checked again in finishWithResult
	 * to choose what goes into the result.
	 */
	private int dialogType = 0;
	/**
	 * 0 is no music, 1 default music, 2 the user's own music; any other stored value is shown as
	 * no music.
	 */
	private int musicChoice = 0;
	/**
	 * The style currently checked. Its ordinal is what gets saved and returned, so it must stay a
	 * valid index into RenderStyle.values().
	 */
	private RenderStyle renderStyle;
	
	private TextView titleView;
	private RadioGroup musicGroup;
	private RadioGroup styleGroup;
	private RadioButton noMusicButton;
	private RadioButton defaultMusicButton;
	private RadioButton myMusicButton;
	private RadioButton baseStyleButton;
	private RadioButton gridStyleButton;
	private RadioButton rotateStyleButton;
	private RadioButton flowStyleButton;
	private RadioButton wallStyleButton;
	private RadioButton ku3dStyleButton;
	private RadioButton randStyleButton;
	private Button closeButton;
	private ScrollView styleScroll;
	private LinearLayout bottomPanel;
	/**
	 * Action code returned by the action panel: 3 share music, 4 share slideshow, 5 share by, 6
	 * settings, 7 album setting, 8 music player. It stays 0 if no action button was pressed.
	 */
	private int pendingAction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_menu);
		
		Window window = getWindow();
		// Anchors the window to the bottom edge and uses the slide animation style for showing and
		// hiding it.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		
		titleView = (TextView) findViewById(R.id.dialog_title);
		closeButton = (Button) findViewById(R.id.menu_close);
		// The activity itself handles both groups' checked changes and every button's clicks, so
		// the ids switched on in onCheckedChanged and onClick must be unique across the whole
		// layout.
		closeButton.setOnClickListener(this);
		
		musicGroup = (RadioGroup) findViewById(R.id.music_select_group);
		musicGroup.setOnCheckedChangeListener(this);
		
		styleGroup = (RadioGroup) findViewById(R.id.style_select_group);
		styleGroup.setOnCheckedChangeListener(this);
		
		styleScroll = (ScrollView) findViewById(R.id.style_select_scroll);
		
		bottomPanel = (LinearLayout) findViewById(R.id.dialog_panel);
		
		noMusicButton = ((RadioButton) findViewById(R.id.no_music));
		noMusicButton.setOnClickListener(this);
		defaultMusicButton = ((RadioButton) findViewById(R.id.default_music));
		defaultMusicButton.setOnClickListener(this);
		myMusicButton = ((RadioButton) findViewById(R.id.my_music));
		myMusicButton.setOnClickListener(this);
		
		baseStyleButton = ((RadioButton) findViewById(R.id.style_base));
		baseStyleButton.setOnClickListener(this);
		gridStyleButton = ((RadioButton) findViewById(R.id.style_grid));
		gridStyleButton.setOnClickListener(this);
		rotateStyleButton = ((RadioButton) findViewById(R.id.style_rotate));
		rotateStyleButton.setOnClickListener(this);
		flowStyleButton = ((RadioButton) findViewById(R.id.style_flow));
		flowStyleButton.setOnClickListener(this);
		wallStyleButton = ((RadioButton) findViewById(R.id.style_wall));
		wallStyleButton.setOnClickListener(this);
		ku3dStyleButton = ((RadioButton) findViewById(R.id.style_ku3d));
		ku3dStyleButton.setOnClickListener(this);
		// Held only as a local. Its clicks and checks still reach the shared handlers, since the
		// listener is set here.
		RadioButton glassStyleButton = ((RadioButton) findViewById(R.id.style_glass));
		glassStyleButton.setOnClickListener(this);
		randStyleButton = ((RadioButton) findViewById(R.id.style_random));
		randStyleButton.setOnClickListener(this);
		
		findViewById(R.id.share_music).setOnClickListener(this);
		findViewById(R.id.share_slideshow).setOnClickListener(this);
		findViewById(R.id.share_by).setOnClickListener(this);
		findViewById(R.id.album_setting).setOnClickListener(this);
		findViewById(R.id.music_player).setOnClickListener(this);
		findViewById(R.id.menu_setting).setOnClickListener(this);

		// Mode 0 is private mode, and finishWithResult writes the same file and keys. When nothing
		// is saved, the defaults are music 1 (default music) and the glass style's ordinal.
		final SharedPreferences prefs = getSharedPreferences("SlideShow_Data", 0);
		musicChoice = prefs.getInt("pref_default_music", 1);
		int styleChoice = prefs.getInt("pref_render_type", RenderStyle.RENDER_STYLE_GLASS.ordinal());
		// The stored value is an ordinal, so reordering RenderStyle changes what a saved
		// preference means. A stored value outside the enum's range would throw here.
		renderStyle = RenderStyle.values()[styleChoice];
		// The extra left padding is applied only to the preselected style button, never to the
		// music buttons.
		int paddingLeft = this.getResources().getDimensionPixelOffset(R.dimen.menu_radio_padding_left);
		
		// Only the saved choice gets the pressed background; the others keep the layout's default.
		if(musicChoice == 1) {
			defaultMusicButton.setChecked(true);
			defaultMusicButton.setBackgroundResource(R.drawable.item_press);
		}else if(musicChoice == 2) {
			myMusicButton.setChecked(true);
			myMusicButton.setBackgroundResource(R.drawable.item_press);
		}else {
			noMusicButton.setChecked(true);
			noMusicButton.setBackgroundResource(R.drawable.item_press);
		}
		
		// Each saved style maps to one button. RAND is a saved choice of its own and checks the
		// random button, not any concrete style; a value matching no branch leaves every style
		// unchecked.
		if(renderStyle == RenderStyle.RENDER_STYLE_GRID) {
			gridStyleButton.setChecked(true);
			gridStyleButton.setBackgroundResource(R.drawable.item_press);
			gridStyleButton.setPadding(paddingLeft, 0, 0, 0);
		}else if(renderStyle == RenderStyle.RENDER_STYLE_BASE) {
			baseStyleButton.setChecked(true);
			baseStyleButton.setBackgroundResource(R.drawable.item_press);
			baseStyleButton.setPadding(paddingLeft, 0, 0, 0);
		}else if(renderStyle == RenderStyle.RENDER_STYLE_ROTATE) {
			rotateStyleButton.setChecked(true);
			rotateStyleButton.setBackgroundResource(R.drawable.item_press);
			rotateStyleButton.setPadding(paddingLeft, 0, 0, 0);
		}else if(renderStyle == RenderStyle.RENDER_STYLE_FLOW) {
			flowStyleButton.setChecked(true);
			flowStyleButton.setBackgroundResource(R.drawable.item_press);
			flowStyleButton.setPadding(paddingLeft, 0, 0, 0);
		}else  if(renderStyle == RenderStyle.RENDER_STYLE_MOSAIC) {
			wallStyleButton.setChecked(true);
			wallStyleButton.setBackgroundResource(R.drawable.item_press);
			wallStyleButton.setPadding(paddingLeft, 0, 0, 0);
		}else if(renderStyle == RenderStyle.RENDER_STYLE_KU3D) {
			ku3dStyleButton.setChecked(true);
			ku3dStyleButton.setBackgroundResource(R.drawable.item_press);
			ku3dStyleButton.setPadding(paddingLeft, 0, 0, 0);
		}else if(renderStyle == RenderStyle.RENDER_STYLE_GLASS){
			glassStyleButton.setChecked(true);
			glassStyleButton.setBackgroundResource(R.drawable.item_press);
			glassStyleButton.setPadding(paddingLeft, 0, 0, 0);
		}else if(renderStyle == RenderStyle.RENDER_STYLE_RAND) {
			randStyleButton.setChecked(true);
			randStyleButton.setBackgroundResource(R.drawable.item_press);
			randStyleButton.setPadding(paddingLeft, 0, 0, 0);
		}
		
		// Defaults to 0, so an intent without the extra opens the style picker.
		dialogType = getIntent().getIntExtra("dialog_type", 0);
		if(dialogType == 0) {
			titleView.setText(R.string.menu_label_style);
			musicGroup.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
		}else if(dialogType == 1) {
			titleView.setText(R.string.menu_label_music);
			styleScroll.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
		}else {
			// In the action panel only the bottom panel stays visible. With the close button
			// hidden, the dialog is left by tapping an action.
			titleView.setVisibility(View.GONE);
			musicGroup.setVisibility(View.GONE);
			styleScroll.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
			findViewById(R.id.menu_label).setVisibility(View.GONE);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {		
		// One callback serves both groups; the checked id alone tells which field to change, so
		// the group argument is not needed. Nothing is persisted here; saving happens only when
		// the dialog ends with a result.
		switch(checkedId) {
			case R.id.no_music:
				Analytics.onEvent(this, "cp_click_sel_no_music");
				musicChoice = 0;
				break;
			case R.id.default_music:
				Analytics.onEvent(this, "cp_click_sel_def_music");
				musicChoice = 1;
				break;
			case R.id.my_music:
				Analytics.onEvent(this, "cp_click_sel_my_music");
				musicChoice = 2;
				break;
			case R.id.style_base:
				Analytics.onEvent(this, "cp_click_style_base");
				renderStyle = RenderStyle.RENDER_STYLE_BASE;
				break;
			case R.id.style_grid:
				Analytics.onEvent(this, "cp_click_style_grid");
				renderStyle = RenderStyle.RENDER_STYLE_GRID;
				break;
			case R.id.style_rotate:
				Analytics.onEvent(this, "cp_click_style_rotate");
				renderStyle = RenderStyle.RENDER_STYLE_ROTATE;
				break;
			case R.id.style_flow:
				Analytics.onEvent(this, "cp_click_style_flow");
				renderStyle = RenderStyle.RENDER_STYLE_FLOW;
				break;
			case R.id.style_wall:
				Analytics.onEvent(this, "cp_click_style_wall");
				renderStyle = RenderStyle.RENDER_STYLE_MOSAIC;
				break;
			case R.id.style_ku3d:
				Analytics.onEvent(this, "cp_click_style_ku3d");
				renderStyle = RenderStyle.RENDER_STYLE_KU3D;
				break;
			case R.id.style_glass:
				Analytics.onEvent(this, "cp_click_style_glass");
				renderStyle = RenderStyle.RENDER_STYLE_GLASS;
				break;
			case R.id.style_random:
				Analytics.onEvent(this, "cp_click_style_rand");
				renderStyle = RenderStyle.RENDER_STYLE_RAND;
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Radio buttons also have this listener but match no case, so tapping one falls through to
		// finishWithResult with pendingAction unchanged. CompoundButton toggles its checked state
		// before calling click listeners, so onCheckedChanged has already updated musicChoice or
		// renderStyle by then.
		switch(v.getId()) {
		case R.id.album_setting:
			pendingAction = 7;
			break;
		case R.id.share_music:
			pendingAction = 3;
			break;
		case R.id.share_slideshow:
			pendingAction = 4;
			break;
		case R.id.share_by:
			pendingAction = 5;
			break;
		case R.id.music_player:
			pendingAction = 8;
			break;
		case R.id.menu_setting:
			pendingAction = 6;
			break;
		// Close finishes without setResult, so the caller gets RESULT_CANCELED and nothing is
		// saved.
		case R.id.menu_close:
			finish();
			return;
		}
		
		finishWithResult();
	}
	
	private void finishWithResult() {
		// The explicit intent only carries the result data; setResult does not start MainActivity.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		
		// The style ordinal is both returned and saved, so the next onCreate preselects the same
		// button.
		if(dialogType == 0) {
			//return render style type to MainActivity
			int style = renderStyle.ordinal();
			bundle.putInt("data", style);

			//save selection to preference
			SharedPreferences prefs = getSharedPreferences("SlideShow_Data", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("pref_render_type", style);
			// commit writes synchronously, so the value is stored before finish runs.
			editor.commit();
		}else if( dialogType == 1) {
			//return music choice to MainActivity
			bundle.putInt("data", musicChoice);

			// My music (2) is returned but not saved. Example: the saved value is 1 and the user
			// picks 2; the caller gets data 2, the preference stays 1, and the next dialog
			// preselects default music.
			if(musicChoice != 2) {
				//save selection to preference
				SharedPreferences prefs = getSharedPreferences("SlideShow_Data", 0);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("pref_default_music", musicChoice);
				editor.commit();
			}
		}else {
			// The action panel returns the code set in onClick; for example, share slideshow gives
			// data 4.
			bundle.putInt("data", pendingAction);
		}
		
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();		
	}

}
