/*
 * Settings screen built from R.xml.settings through HostPreferenceActivity that ties two
 * checkboxes to outside state. refresh, run from onCreate, sets the "alarm in silent mode"
 * checkbox from the system MODE_RINGER_STREAMS_AFFECTED mask, seeds a default for the next-alarm
 * notification preference and hooks that checkbox to Alarms.showNotNextAlarm. Clicking the
 * silent-mode checkbox writes the alarm-stream bit back into the system mask. Also exposes public
 * preference keys and sensitivity defaults.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.util.HostPreferenceActivity;

import java.util.List;

@SuppressLint("NewApi")
public class SettingsActivity extends HostPreferenceActivity implements Preference.OnPreferenceChangeListener{

    public static String PREFERENCES = "com.telvovia.NightAlarmDisplay_preferences";
    private static final String KEY_ALARM_IN_SILENT_MODE = "alarm_in_silent_mode";
    /**
     * One bit per stream type in the ringer-affected mask; AudioManager.STREAM_ALARM is 4, so this
     * is bit 16.
     */
    private static final int ALARM_STREAM_TYPE_BIT =
        1 << AudioManager.STREAM_ALARM;

    public static final String PREFERENCES_ENVIRONMENT = "prefsVersion";

    /**
     * Sensitivity constants describe the range 0.0 to 1.0 with 0.33 as the default.
     */
    public static float DEFAULT_ALARM_SENSITIVITY = 0.33f;
    public static float DEFAULT_MIN_SENSITIVITY = 0.0f;
    public static float MAX_ALARM_SENSITIVITY = 1.0f;

    public static final String FIRST_RUN = "firstRun";
    public static final String KEY_VOLUME_BEHAVIOR = "volume_button_setting";
    public static final String IS_CALIBRATED = "isCalibrated";
    public enum firstRun {
        FIRST_RUN, UPDATED, NORMAL;
    }

    @Override
    @SuppressLint("NewApi")
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        super.onBuildHeaders(target);
    }


    @Override
    protected int getContentAreaLayoutId() {
        return R.xml.settings;
    }

    @Override
    protected int getHeadersResourceId() {
        return 0;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is passed on and is also the one the notification listener later
		// hands to Alarms.
		refresh(this.getApplicationContext());
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        ListPreference prefList = (ListPreference) pref;
        // Maps the chosen value to its index and shows that entry's label as the summary;
        // returning true lets the new value be stored.
        int idx = prefList.findIndexOfValue((String) newValue);
        prefList.setSummary(prefList.getEntries()[idx]);
        return true;
    }

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,final Preference preference) {
	    boolean handled = false;//true if the click has been handled
	    //write the alarm_in_silent_mode value to system settings
	    if (KEY_ALARM_IN_SILENT_MODE.equals(preference.getKey())) {
	        CheckBoxPreference pref = (CheckBoxPreference)preference;
	        int ringerModeStreamTypes = Settings.System.getInt(
	                preferenceScreen.getContext().getContentResolver(),
	                Settings.System.MODE_RINGER_STREAMS_AFFECTED, 0);
	        // The checkbox has already toggled when this runs; checked clears the alarm bit so
	        // silent mode leaves alarms audible, unchecked sets it, e.g. a mask of 0 becomes 16.
	        if (pref.isChecked()) {
	            ringerModeStreamTypes &= ~ALARM_STREAM_TYPE_BIT;
	        } else {
	            ringerModeStreamTypes |= ALARM_STREAM_TYPE_BIT;
	        }
	        Settings.System.putInt(
	                preferenceScreen.getContext().getContentResolver(),
	                Settings.System.MODE_RINGER_STREAMS_AFFECTED,
	                ringerModeStreamTypes);
	        // Marking the click handled keeps super from processing this key as well.
	        handled=true;
	    }else{
		//call super because we've not done anything about this preference
	        handled = super.onPreferenceTreeClick(preferenceScreen,preference);
	    }

	    return handled;

	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void refresh(final Context context){
        final CheckBoxPreference alarmInSilentModePref = (CheckBoxPreference) findPreference(KEY_ALARM_IN_SILENT_MODE);

        int silentModeStreams = Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.MODE_RINGER_STREAMS_AFFECTED, 0);

        // The checkbox is ticked when the alarm bit is clear, including when the setting is absent
        // and the default 0 is used.
        alarmInSilentModePref.setChecked((silentModeStreams & ALARM_STREAM_TYPE_BIT) == 0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Seeds true only when no value exists, so a choice the user already made is never
        // overwritten.
        if (!prefs.contains(KEY_NOTIFICATION_NEXT_ALARM)) {
            prefs.edit().putBoolean(KEY_NOTIFICATION_NEXT_ALARM, true).commit();
        }

        final CheckBoxPreference notificationNextAlarm = (CheckBoxPreference) findPreference(KEY_NOTIFICATION_NEXT_ALARM);
        notificationNextAlarm.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only a Boolean is forwarded to Alarms; the listener still returns true so the
                // preference always saves the new value.
                if (newValue instanceof Boolean) {
                    Boolean checked = (Boolean) newValue;
                    Alarms.showNotNextAlarm(checked, context);
                }

                return true;
            }
        });
    }
    /**
     * Key of the next-alarm notification checkbox, which refresh defaults to true.
     */
    public static final String KEY_NOTIFICATION_NEXT_ALARM = "notif_on_enabled";
}
