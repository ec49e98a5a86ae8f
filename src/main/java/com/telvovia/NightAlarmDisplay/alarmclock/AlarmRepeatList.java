/*
 * Edits which days of the week an alarm repeats on and returns the result to the caller as an
 * encoded int. loadData decodes the ALARM_REPEAT extra into Alarm.DaysOfWeek and checks the
 * matching day boxes. saveAndExit writes the seven boxes back into that same object and returns
 * getCoded() under the same key. Two group boxes, weekdays and weekend, follow their days in both
 * directions: clicking a group box sets all of its days, and any change to a day recomputes the
 * group box. OK and back save; Cancel finishes without a result.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.options.OptionCheckBox;

import java.util.ArrayList;

public class AlarmRepeatList extends Activity {

    /**
     * Group boxes only mirror the day boxes; saveAndExit never reads them.
     */
    OptionCheckBox repeatWeekend;
    OptionCheckBox repeatMonday;
    OptionCheckBox repeatTuesday;
    OptionCheckBox repeatWednesday;
    OptionCheckBox repeatThursday;
    OptionCheckBox repeatFriday;
    OptionCheckBox repeatSaturday;
    OptionCheckBox repeatSunday;

    OptionCheckBox repeatWeekdays;

    /**
     * Created in loadData and reused by saveAndExit, which writes index 0 as Monday through 6 as
     * Sunday, the same mapping loadData reads.
     */
    Alarm.DaysOfWeek daysOfWeek;

    /**
     * Recomputes the weekdays box as the AND of Monday to Friday, ignoring isChecked and rereading
     * all five. For example, unchecking Wednesday turns weekdays off, and checking it again while
     * the other four are on turns it back on.
     */
    CompoundButton.OnCheckedChangeListener weekdayChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            boolean setWeekdays = true;
            if (!repeatMonday.isChecked())
                setWeekdays = false;
            if (!repeatTuesday.isChecked())
                setWeekdays = false;
            if (!repeatWednesday.isChecked())
                setWeekdays = false;
            if (!repeatThursday.isChecked())
                setWeekdays = false;
            if (!repeatFriday.isChecked())
                setWeekdays = false;
            repeatWeekdays.setChecked(setWeekdays);
        }
    };

    /**
     * Same rule for the weekend box: it is on only while both Saturday and Sunday are checked.
     */
    CompoundButton.OnCheckedChangeListener weekendChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            boolean setWeekend = true;
            if (!repeatSaturday.isChecked())
                setWeekend = false;
            if (!repeatSunday.isChecked())
                setWeekend = false;
            repeatWeekend.setChecked(setWeekend);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before initUI so that the findViewById lookups there succeed.
        setContentView(R.layout.alarm_repeat_list);
        initUI();
        loadData();
        super.onCreate(savedInstanceState);
    }

    public void initUI() {
        ArrayList<String> optionsNumbers = new ArrayList<>();
        String monday = getResources().getString(R.string.monday);
        String tuesday = getResources().getString(R.string.tuesday);
        String wednesday = getResources().getString(R.string.wednesday);
        String thursday = getResources().getString(R.string.thursday);
        String friday = getResources().getString(R.string.friday);
        String saturday = getResources().getString(R.string.saturday);
        String sunday = getResources().getString(R.string.sunday);

        repeatWeekdays = (OptionCheckBox) findViewById(R.id.repeatWeekdays);
        repeatWeekdays.setText(getResources().getString(R.string.weekdays));
        repeatWeekend = (OptionCheckBox) findViewById(R.id.repeatWeekend);
        repeatWeekend.setText(getResources().getString(R.string.weekend));
        repeatMonday = (OptionCheckBox) findViewById(R.id.repeatMonday);
        repeatMonday.setText(monday);
        repeatTuesday = (OptionCheckBox) findViewById(R.id.repeatTuesday);
        repeatTuesday.setText(tuesday);
        repeatWednesday = (OptionCheckBox) findViewById(R.id.repeatWednesday);
        repeatWednesday.setText(wednesday);
        repeatThursday = (OptionCheckBox) findViewById(R.id.repeatThursday);
        repeatThursday.setText(thursday);
        repeatFriday = (OptionCheckBox) findViewById(R.id.repeatFriday);
        repeatFriday.setText(friday);
        repeatSaturday = (OptionCheckBox) findViewById(R.id.repeatSaturday);
        repeatSaturday.setText(saturday);
        repeatSunday = (OptionCheckBox) findViewById(R.id.repeatSunday);
        repeatSunday.setText(sunday);

        // A click copies the group box's new state to all five weekdays. Either way, the
        // weekdayChanged rule keeps holding afterward.
        repeatWeekdays.setOnOptionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (repeatWeekdays.isChecked()) {
                    repeatMonday.setChecked(true);
                    repeatTuesday.setChecked(true);
                    repeatWednesday.setChecked(true);
                    repeatThursday.setChecked(true);
                    repeatFriday.setChecked(true);
                } else {
                    repeatMonday.setChecked(false);
                    repeatTuesday.setChecked(false);
                    repeatWednesday.setChecked(false);
                    repeatThursday.setChecked(false);
                    repeatFriday.setChecked(false);
                }
            }
        });

        repeatWeekend.setOnOptionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (repeatWeekend.isChecked()) {
                    repeatSaturday.setChecked(true);
                    repeatSunday.setChecked(true);
                } else {
                    repeatSaturday.setChecked(false);
                    repeatSunday.setChecked(false);
                }
            }
        });

        // All five weekday boxes share one listener, so a change to any of them recomputes the
        // weekdays box.
        repeatMonday.setOnChangeStateListener(weekdayChanged);
        repeatTuesday.setOnChangeStateListener(weekdayChanged);
        repeatWednesday.setOnChangeStateListener(weekdayChanged);
        repeatThursday.setOnChangeStateListener(weekdayChanged);
        repeatFriday.setOnChangeStateListener(weekdayChanged);

        repeatSaturday.setOnChangeStateListener(weekendChanged);
        repeatSunday.setOnChangeStateListener(weekendChanged);


        ImageButton imageButtonRepeatOk = (ImageButton) findViewById(R.id.imageButtonRepeatOk);
        imageButtonRepeatOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndExit();
            }
        });

        ImageButton imageButtonRepeatCancel = (ImageButton) findViewById(R.id.imageButtonRepeatCancel);
        imageButtonRepeatCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Must run after initUI, since it checks boxes that initUI looked up. A missing extra decodes
     * as 0, which leaves every box unchecked. Boxes are only ever set to true here, so unchosen
     * days keep their unchecked state from the layout.
     */
    void loadData() {
        try {
            daysOfWeek = new Alarm.DaysOfWeek(getIntent().getIntExtra("ALARM_REPEAT",
                    0));
            boolean[] daysWeek = daysOfWeek.getBooleanArray();

            if (daysWeek[0])
                repeatMonday.setChecked(true);
            if (daysWeek[1])
                repeatTuesday.setChecked(true);
            if (daysWeek[2])
                repeatWednesday.setChecked(true);
            if (daysWeek[3])
                repeatThursday.setChecked(true);
            if (daysWeek[4])
                repeatFriday.setChecked(true);
            if (daysWeek[5])
                repeatSaturday.setChecked(true);
            if (daysWeek[6])
                repeatSunday.setChecked(true);

            // Group boxes are also set straight from the decoded days. For example, a value with
            // only Saturday and Sunday set checks those two boxes and Weekend, while Weekdays
            // stays off.
            if (daysWeek[5] && daysWeek[6])
                repeatWeekend.setChecked(true);

            if (daysWeek[0] && daysWeek[1] && daysWeek[2] && daysWeek[3] && daysWeek[4])
                repeatWeekdays.setChecked(true);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        saveAndExit();
        super.onBackPressed();
    }

    /**
     * Overwrites all seven days from the boxes, so a day that was loaded but then unchecked is
     * cleared in the result.
     */
    public void saveAndExit() {
        daysOfWeek.set(0, repeatMonday.isChecked());
        daysOfWeek.set(1, repeatTuesday.isChecked());
        daysOfWeek.set(2, repeatWednesday.isChecked());
        daysOfWeek.set(3, repeatThursday.isChecked());
        daysOfWeek.set(4, repeatFriday.isChecked());
        daysOfWeek.set(5, repeatSaturday.isChecked());
        daysOfWeek.set(6, repeatSunday.isChecked());

        Intent data = new Intent();
        // The result uses the same key and encoding that loadData reads, so the caller can pass it
        // back in unchanged the next time.
        data.putExtra("ALARM_REPEAT", daysOfWeek.getCoded());
        // Attach the result to the parent activity if there is one,
        // otherwise to this activity
        if (getParent() == null) {
            setResult(RESULT_OK, data);
        } else {
            getParent().setResult(RESULT_OK, data);
        }
        finish();
    }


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

    /**
     * Every exit path goes through finish, so each one plays the leftward slide.
     */
    @Override
    public void finish() {
        super.finish();
        setAnimationFinish();
    }

    /**
     * Called right after each start so that overridePendingTransition applies to the activity that
     * was just launched.
     */
    protected void setAnimationStart() {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    protected void setAnimationFinish() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
}
