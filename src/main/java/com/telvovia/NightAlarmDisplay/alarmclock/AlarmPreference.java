/*
 * Ringtone preference that keeps the chosen alarm sound URI and shows the sound's title as its
 * summary. The picker's choice arrives in onSaveRingtone and goes to setAlert, which stores the
 * URI and looks up the title off the main thread. onRestoreRingtone gives the picker the stored
 * URI, with the system default mapped to the actual default alarm tone.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

import com.telvovia.NightAlarmDisplay.R;

public class AlarmPreference extends RingtonePreference {
    /**
     * A null value means no sound; the summary then shows the silent-alarm text.
     */
    private Uri mAlert;

    public AlarmPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Uri getAlert() {
        return mAlert;
    }

    @Override
    protected Uri onRestoreRingtone() {
        return RingtoneManager.isDefault(mAlert) ? RingtoneManager.getActualDefaultRingtoneUri(getContext(),
                RingtoneManager.TYPE_ALARM) : mAlert;
    }

    @Override
    protected void onSaveRingtone(Uri ringtoneUri) {
        setAlert(ringtoneUri);
    }

    /**
     * The field changes at once, but the summary changes only when onPostExecute runs on the main
     * thread after the title lookup.
     */
    public void setAlert(Uri alert) {
        mAlert = alert;

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                // A null URI, or one that cannot be resolved to a ringtone, yields null, and
                // onPostExecute turns that into the silent summary.
                if (alert != null) {
                    final Ringtone r = RingtoneManager.getRingtone(getContext(), alert);

                    if (r != null) {
                        return r.getTitle(getContext());
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    setSummary(result);
                } else {
                    setSummary(R.string.silent_alarm_summary);
                }

                super.onPostExecute(result);
            }
        }.execute();
    }
}
