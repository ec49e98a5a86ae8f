/*
 * Base screen for the app: onCreate applies a dialog theme when asked, sets up purchase handling,
 * inflates the layout that the subclass names through getContentAreaLayoutId, and then shows or
 * hides the action bar. A shared preference flag marks the app as running. onCreate and onStart
 * set it, and onStop clears it only for the screen started most recently, tracked in a static
 * field. Every start and finish call also sets slide transitions, which subclasses can override.
 */
package com.telvovia.NightAlarmDisplay.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;
import com.reptilemobile.BuyLibrary.BaseActivity;
import com.reptilemobile.BuyLibrary.BuyLibrary;

public abstract class HostActivity extends BaseActivity {
	/**
	 * Read once in onCreate, so a subclass must set it in a field initializer or before calling
	 * super.onCreate; false hides the action bar instead of enabling up navigation.
	 */
	public boolean showActionBar = true;
	/**
	 * Also read in onCreate; the theme must be set before super.onCreate and setContentView for it
	 * to take effect.
	 */
	public boolean isDialog = false;
	/** The screen started last (its identity hash); only its onStop clears the running flag. */
	private static int lastStartedScreen = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isDialog) { setTheme(R.style.Theme_Host_Dialog); }
		new BuyLibrary("night_alarm_display", 7, 7,
				false, false, "full_prod_001",
				"LICENSE_PUBLIC_KEY_PLACEHOLDER", this);
		super.onCreate(savedInstanceState);
		PrefsSwitch prefs = new PrefsSwitch(this.getApplicationContext());
		// onStart sets it again, and the onStop of the screen started last sets it back to false.
		prefs.setBoolean(Consts.KEY_IS_APP_RUNNING, true);
		try {
			LayoutInflater layoutInflater = getLayoutInflater();
			int layoutId = getContentAreaLayoutId();
			// With a null root, layout attributes on the layout's root element get no parent to
			// apply them; setContentView supplies the window's own layout params.
			View view = layoutInflater.inflate(layoutId, null, false);
			setContentView(view);

			if (showActionBar) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			} else {
				getSupportActionBar().hide();
			}
		} catch (NullPointerException e) {
			Log.e(Consts.LOG_TAG, "HostActivity can't init action bar");
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// When screen A opens screen B, B.onStart runs before A.onStop, so A's stop finds B's hash
		// here and leaves the running flag true.
		lastStartedScreen = System.identityHashCode(this);
		new PrefsSwitch(this.getApplicationContext()).setBoolean(Consts.KEY_IS_APP_RUNNING, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		PrefsSwitch prefs = new PrefsSwitch(this.getApplicationContext());
		// A screen opened from this one has started before this stop, and keeps the flag.
		if (lastStartedScreen == System.identityHashCode(this)) {
			prefs.setBoolean(Consts.KEY_IS_APP_RUNNING, false);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected abstract int getContentAreaLayoutId();

	/**
	 * Builds a warning dialog from string resource ids that cannot be dismissed by back or an
	 * outside tap; its OK button only closes it.
	 */
	private Dialog createDialog(int title, int messageText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageText)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, null);
		return builder.create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_host, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home: {
			// app icon in action bar clicked; go back
			finish();
			result = true;
			break;
		}
		case R.id.menu_item_help: {
			Intent intent = new Intent(HostActivity.this, HelpActivity.class);
			startActivity(intent);
			// falls through to the default handling
		}

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// overridePendingTransition only takes effect right after startActivity or finish, so each
		// override calls it immediately after super.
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

	@Override
	public void finish() {
		super.finish();
		// Finishing slides left, the reverse of the right slide used when starting a screen.
		setAnimationFinish();
	}

	protected void setAnimationStart() {
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	protected void setAnimationFinish() {
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

}
