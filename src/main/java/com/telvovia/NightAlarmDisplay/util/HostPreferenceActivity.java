/*
 * Builds a preference screen from one xml resource, plus headers when a subclass names them. The
 * up arrow finishes the screen, each start of another activity slides right, and each finish
 * slides left.
 */
package com.telvovia.NightAlarmDisplay.util;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.telvovia.NightAlarmDisplay.R;

import java.util.List;

/**
 * Base preference screen: subclasses name their preferences xml in getContentAreaLayoutId() and,
 * if they have headers, their headers xml in getHeadersResourceId() (0 means none). It has the
 * action bar's up arrow and the same slide transitions as the other screens.
 */
public abstract class HostPreferenceActivity extends SherlockPreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate. The id from getContentAreaLayoutId must be a preferences
		// xml, not a layout, whatever the name says.
		addPreferencesFromResource(getContentAreaLayoutId());

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onBuildHeaders(List<Header> target) {
		// For 0 nothing is loaded, and target stays as it was passed in.
		if (getHeadersResourceId() != 0) {
			loadHeadersFromResource(getHeadersResourceId(), target);
		}
	}

	protected abstract int getContentAreaLayoutId();

	protected abstract int getHeadersResourceId();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The up arrow turned on in onCreate reports this id. It only finishes the screen, so
		// going back also gets the left slide from finish().
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * overridePendingTransition takes effect only right after a start or finish call, so each of
	 * the four start overloads calls it straight after super.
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
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		setAnimationStart();
	}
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
