/*
 * Options screen for the clock's look. Most entries open another settings screen, one switch
 * stores whether the top status bar shows, and the clock size entry returns a resize command to
 * the caller and closes. initUi must run before setUi, because setUi attaches listeners to the
 * views that initUi looks up.
 */
package com.telvovia.NightAlarmDisplay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.bgpicker.BgSource;
import com.telvovia.NightAlarmDisplay.app.options.OptionSelect;
import com.telvovia.NightAlarmDisplay.app.options.OptionSwitch;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

public class ThemeMainOptions extends HostActivity {
	OptionSwitch switchTopNotifs;
	OptionSelect selectTheme, selectSetColors, selectSetCustomBg, selectSetGlowing, selectSetClockSize, selectBgAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.theme);
		initUi();
		setUi();

	}

	public void initUi() {
		selectTheme = (OptionSelect) findViewById(R.id.selectTheme);
		selectSetColors = (OptionSelect) findViewById(R.id.selectSetColors);

		selectSetCustomBg = (OptionSelect) findViewById(R.id.selectSetCustomBg);
		selectSetGlowing = (OptionSelect) findViewById(R.id.selectSetGlowing);
		selectSetClockSize = (OptionSelect) findViewById(R.id.selectSetClockSize);
		switchTopNotifs = (OptionSwitch) findViewById(R.id.switchTopNotifs);
		selectBgAnimation = (OptionSelect) findViewById(R.id.selectBgAnimation);
	}

	public void setUi() {
		final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
		// Read once when the screen is created; the switch then keeps the pref in step on each
		// toggle.
		boolean showTopStatusBar = prefs
				.getBoolean("SHOW_TOP_STATUS_BAR", false);

		selectTheme.setOnOptionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						SetTheme.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// This is HostActivity's startActivity override, so the slide transition applies.
				startActivity(intent);
			}
		});
		selectSetColors.setOnOptionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						ColorMainOptions.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		selectSetCustomBg.setOnOptionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						BgSource.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		selectSetGlowing.setOnOptionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						GlowMainOptions.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		selectSetClockSize.setOnOptionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// hand the resize command back to the caller
				final Intent intent = new Intent();
				// The caller receives the command as the enum constant's toString text in this
				// extra, not as the enum itself.
				intent.putExtra("RESULT_THEME_CMD",
						Consts.ThemeCmd.RESIZE_CLOCK.toString());
				// When this screen runs inside a parent activity, the result is also set on the
				// parent so the parent can pass it back to its caller.
				if (getParent() == null) {
					setResult(Activity.RESULT_OK, intent);
				} else {
					setResult(Activity.RESULT_OK, intent);
					getParent().setResult(Activity.RESULT_OK, intent);
				}
				// The result set above reaches the caller only once this screen finishes.
				finish();
			}
		});

		// The switch is checked before its listener is attached, so setting the saved state does
		// not write the pref again.
		switchTopNotifs.setChecked(showTopStatusBar);
		switchTopNotifs
				.setOnChangeStateListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						prefs.setBoolean("SHOW_TOP_STATUS_BAR", isChecked);
					}
				});
		selectBgAnimation.setOnOptionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						BgAnimOptions.class);
				// Unlike the other entries, this one uses FLAG_ACTIVITY_CLEAR_TOP: if
				// BgAnimOptions is already in the task, the screens above it are closed instead of
				// a second copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

	}

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.dialog_clock_main_options;
	}

}
