/*
 * Lists the alarms from the cursor that Alarms.getAlarmsCursor returns, and sends taps on to other
 * screens: a row starts SetAlarm with that row's id, the add button starts SetAlarm without an id,
 * and the settings button starts SettingsActivity. The adapter is made in onCreate, and onDestroy
 * swaps its cursor out.
 */
package com.telvovia.NightAlarmDisplay.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.alarmclock.Alarms;
import com.telvovia.NightAlarmDisplay.alarmclock.SetAlarm;
import com.telvovia.NightAlarmDisplay.alarmclock.SettingsActivity;
import com.telvovia.NightAlarmDisplay.alarmclock.utilities.AlarmTimeAdapter;
import com.telvovia.NightAlarmDisplay.app.HostActivity;

/**
 * The alarm list. A row opens SetAlarm for that alarm; the add button opens it for a new one and
 * the settings button opens the alarm settings. The list follows changes to the alarms.
 */
public class AlarmClockActivity extends HostActivity {

	/**
	 * Holds the alarms cursor from onCreate until onDestroy replaces it with null.
	 */
	AlarmTimeAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ListView list = (ListView) findViewById(R.id.alarmClockList);
		mAdapter = new AlarmTimeAdapter(this, Alarms.getAlarmsCursor(getContentResolver()));
		list.setAdapter(mAdapter);
		// When the adapter has no rows, the list hides and this view shows in its place.
		list.setEmptyView(findViewById(R.id.alarmClockEmpty));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlarmClockActivity.this, SetAlarm.class);
				// The adapter's row id comes as a long and is cast to int for the alarm_id extra;
				// the add button below sends no such extra.
				intent.putExtra("alarm_id", (int) id);
				startActivity(intent);
			}
		});

		findViewById(R.id.alarmClockAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AlarmClockActivity.this, SetAlarm.class));
			}
		});
		findViewById(R.id.alarmClockSettings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AlarmClockActivity.this, SettingsActivity.class));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes the cursor.
		mAdapter.changeCursor(null);
		super.onDestroy();
	}

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.activity_alarm_clock;
	}
}
