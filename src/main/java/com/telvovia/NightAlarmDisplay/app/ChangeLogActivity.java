package com.telvovia.NightAlarmDisplay.app;

import android.app.Activity;
import android.os.Bundle;

import com.telvovia.NightAlarmDisplay.R;

/**
 * Shows what this version of the app has. Started only by MainActivity.showChangeLog.
 */
public class ChangeLogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.change_log_title);
		setContentView(R.layout.activity_change_log);
	}
}
