/*
 * Lets the user pick a minutes-and-seconds value on two numeric wheels and hands it back to the
 * caller as an activity result. onCreate sets the layout, builds the wheels in initUI, and then
 * loadData moves them to the value passed in the ALARM_TIME_CODE extra. The OK button and the back
 * key both go through saveAndExit, which packs the wheels into milliseconds with
 * ClockUtil.timeToMs and finishes. Cancel finishes with no result set. Starts and finishes of
 * activities are wrapped with slide transitions.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.options.OptionCheckBox;
import com.telvovia.NightAlarmDisplay.util.ClockUtil;

public class AlarmPlayTime extends Activity {

    /**
     * Time received in the ALARM_TIME_CODE extra; loadData both sets it and reads it, only to
     * place the wheels.
     */
    long timeMs;

    OptionCheckBox repeatWeekdays;

    /**
     * Both wheels hold items 0 to 59, so a wheel's current item index is the minute or second
     * value itself.
     */
    WheelVerticalView minOption;
    WheelVerticalView secOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initUI, because findViewById finds nothing until the
        // content view exists.
        setContentView(R.layout.alarm_set_time);
        initUI();
        loadData();
        super.onCreate(savedInstanceState);
    }

    public void initUI() {
        minOption = (WheelVerticalView) findViewById(R.id.minOption);
        // Items 0 to 59 are formatted with %02d, so 5 shows as 05; only the second wheel is set
        // cyclic below.
        NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        minAdapter.setTextColor(Color.WHITE);
        minOption.setViewAdapter(minAdapter);
        minOption.setCurrentItem(0);

        secOption = (WheelVerticalView) findViewById(R.id.secOption);
        NumericWheelAdapter secAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        secAdapter.setTextColor(Color.WHITE);
        secOption.setViewAdapter(secAdapter);
        // Cyclic lets scrolling past 59 wrap around to 00 on the seconds wheel.
        secOption.setCyclic(true);
        secOption.setCurrentItem(0);

        ImageButton imageButtonRepeatOk = (ImageButton) findViewById(R.id.setOptionOk);
        imageButtonRepeatOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndExit();
            }
        });

        // Cancel finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // data.
        ImageButton imageButtonRepeatCancel = (ImageButton) findViewById(R.id.setOptionCancel);
        imageButtonRepeatCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Must run after initUI, since it positions the wheels created there. A missing extra reads as
     * 0, which leaves both wheels at 00.
     */
    void loadData() {
        try {
            timeMs = getIntent().getLongExtra("ALARM_TIME_CODE", 0);

            // Only indexes 2 and 3 of the returned array are shown, as minutes and seconds;
            // saveAndExit always writes hours as 0.
            int[] time = ClockUtil.msToTime(timeMs);

            minOption.setCurrentItem(time[2]);
            secOption.setCurrentItem(time[3]);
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
     * Encodes the two wheel indexes with hours fixed at 0. For example, minute item 2 and second
     * item 30 give ClockUtil.timeToMs(0, 2, 30), which is returned under the same ALARM_TIME_CODE
     * key that loadData reads.
     */
    public void saveAndExit() {
        int mins = minOption.getCurrentItem();
        int secs = secOption.getCurrentItem();

        Intent data = new Intent();
        data.putExtra("ALARM_TIME_CODE", ClockUtil.timeToMs(0, mins, secs));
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
     * The left slide is applied after every finish, so the OK, Cancel and back exits all animate
     * the same way.
     */
    @Override
    public void finish() {
        super.finish();
        setAnimationFinish();
    }

    /**
     * Runs right after each start call, because overridePendingTransition affects only the
     * transition that was just requested.
     */
    protected void setAnimationStart() {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    protected void setAnimationFinish() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
}
