/*
 * Main clock-options screen. It links to the system date settings and to the visibility and
 * autohide submenus, and holds switches for gestures, starting when charging, and auto-lock.
 * initUi loads each flag from PrefsSwitch, and each switch saves its key as it changes. The
 * auto-lock switch shows as on only when LockApp reports a configured lock and AUTO_LOCK is stored
 * true. Every startActivity and startActivityForResult overload, and finish, add a slide
 * transition after the call.
 */
package com.telvovia.NightAlarmDisplay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.lock.LockApp;
import com.telvovia.NightAlarmDisplay.app.options.OptionSelect;
import com.telvovia.NightAlarmDisplay.app.options.OptionSwitch;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

/*
 * Setting clock options
 * 
 */
public class ClockOptions extends Activity {

	public final int TIME_TO_HIDE = 15000;
	public final int TIME_TO_HIDE_DATE = 20000;
	public final int TIME_TO_HIDE_ACTIONBAR = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_clock_options);

		setTitle(R.string.clock_options_title);

		initUi();
	}

	public void initUi() {

		// Defaults: start when charging off, gestures on (as LayoutGestures reads them).
		final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());

		boolean isAutostartOn = prefs.getBoolean(
				"startAppIfCharging", false);

		boolean isGesturesOn = prefs.getBoolean("KEY_GESTURES", Consts.DEFAULT_KEY_GESTURES);

		// Set date and time options
		OptionSelect setDateFormatOptions = (OptionSelect) findViewById(R.id.set_date_format_options);
		setDateFormatOptions.setImage(R.drawable.ic_menu_clock_digital);
		setDateFormatOptions.setText(getResources().getString(
				R.string.change_time_date_format));
		setDateFormatOptions.setOnOptionClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent setIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
				// Opens the system date and time settings screen, which goes through the
				// startActivityForResult override below and so gets the slide transition.
				startActivityForResult(setIntent, 1);
			}
		});

		// Visibility options submenu
		OptionSelect visibilityOptions = (OptionSelect) findViewById(R.id.visibility_options);
		visibilityOptions.setImage(R.drawable.ic_menu_visibility);
		visibilityOptions.setText(getResources().getString(
				R.string.visibility_options));
		visibilityOptions.setOnOptionClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// intent
				Intent intent = new Intent(getApplicationContext(),
						ClockVisibilityOptions.class);
				startActivity(intent);

			}
		});

		// Autohide options submenu
		OptionSelect autohideOptions = (OptionSelect) findViewById(R.id.autohide_options);
		autohideOptions.setImage(R.drawable.ic_menu_autohide);
		autohideOptions.setText(getResources().getString(
				R.string.autohide_options));
		autohideOptions.setOnOptionClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						ClockAutohideOptions.class);
				startActivity(intent);

			}
		});

		// Gestures
		OptionSwitch switchGestures = (OptionSwitch) findViewById(R.id.switch_gestures);
		switchGestures.setImage(R.drawable.ic_gestures);
		switchGestures.setChecked(isGesturesOn);
		switchGestures.setText(getResources().getString(
				R.string.gestures_title));
		switchGestures
				.setOnChangeStateListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						prefs.setBoolean("KEY_GESTURES", isChecked);

					}
				});

		// Autostart app (when charging)
		OptionSwitch switchStartAppWhenCharging = (OptionSwitch) findViewById(R.id.switch_start_app_when_charging);
		switchStartAppWhenCharging.setImage(R.drawable.ic_menu_charger_start);
		switchStartAppWhenCharging.setChecked(isAutostartOn);
		switchStartAppWhenCharging.setText(getResources().getString(
				R.string.start_when_charging));
		switchStartAppWhenCharging
				.setOnChangeStateListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						prefs.setBoolean("startAppIfCharging",
								isChecked);

					}
				});

		// Auto lock
		final OptionSwitch switchAutoLock = (OptionSwitch) findViewById(R.id.switch_auto_lock);
		final LockApp lock = new LockApp(getApplicationContext());

		// With no lock configured, the switch shows off even if AUTO_LOCK is stored true; the
		// stored value counts only when a lock exists.
		boolean isAutoLockOn = lock.isLockConfigured();
		if (isAutoLockOn) {
			isAutoLockOn = prefs.getBoolean("AUTO_LOCK", false);
		}

		switchAutoLock.setImage(R.drawable.ic_menu_lock);
		switchAutoLock.setChecked(isAutoLockOn);
		switchAutoLock.setText(getResources().getString(R.string.auto_lock_app));
		switchAutoLock
				.setOnChangeStateListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// The lock is checked again on each change, so a lock configured after
						// this screen opened is seen. Without a lock, nothing is saved: the box is
						// unticked and LockApp is asked to configure one.
						if (lock.isLockConfigured()) {

							prefs.setBoolean("AUTO_LOCK", isChecked);

						} else {

							// disable checkbox
							switchAutoLock.setChecked(false);

							// lock not configured, try configure
							lock.configIfNeeded();

						}

					}
				});
	}

	/**
	 * Each start overload calls super first and then overridePendingTransition, because that call
	 * only affects a transition started just before it.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		setAnimationStart();

	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		super.startActivity(intent, options);
		setAnimationStart();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		setAnimationStart();

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		setAnimationStart();
	}

	/**
	 * Closing uses the slide_left pair, while starting a screen uses the slide_right pair.
	 */
	@Override
	public void finish() {
		super.finish();
		setAnimationFinish();
	}

	protected void setAnimationStart() {
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	protected void setAnimationFinish() {
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

}
