/*
 * Lets the user pick a snooze length as minutes and seconds on two wheels and hands it back to the
 * caller in milliseconds. onCreate builds the wheels and buttons first, then loadData positions
 * them from the "SNOOZE_DURATION_CODE" extra, so initUI has to run before loadData or the wheels
 * are still null. OK and Back both go through saveAndExit, which reads the wheels, converts them
 * with ClockUtil.timeToMs and posts the result under the same key. Cancel finishes without setting
 * a result. Each launch and finish is paired with a slide transition.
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

public class AlarmSnoozeTime extends Activity
{
    /**
     * Both wheels show 0 to 59, so a wheel's current index is the minute or second value itself.
     */
    WheelVerticalView secOption, minOption;
    OptionCheckBox repeatWeekdays;
    /**
     * Duration received from the caller; without the extra it is 0 and both wheels show 00.
     */
    long timeMs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.alarm_set_time);
        initUI();
        loadData();
        super.onCreate(savedInstanceState);
    }

    public void initUI()
    {
        //Initialize the minute WheelView
        minOption = (WheelVerticalView) findViewById(R.id.minOption);
        // "%02d" renders 5 as "05"; cyclic mode lets scrolling past 59 wrap to 00.
        NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        minAdapter.setTextColor(Color.WHITE);
        minOption.setViewAdapter(minAdapter);
        minOption.setCyclic(true);
        minOption.setCurrentItem(0);

        //Initialize seconds WheelView
        secOption = (WheelVerticalView) findViewById(R.id.secOption);
        NumericWheelAdapter secAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        secAdapter.setTextColor(Color.WHITE);
        secOption.setViewAdapter(secAdapter);
        secOption.setCyclic(true);
        secOption.setCurrentItem(0);

        //Initialize OK button
        ImageButton imageButtonRepeatOk = (ImageButton)findViewById(R.id.setOptionOk);
        imageButtonRepeatOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });

        ImageButton imageButtonRepeatCancel = (ImageButton)findViewById(R.id.setOptionCancel);
        imageButtonRepeatCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void loadData()
    {
        try
        {
            timeMs = getIntent().getLongExtra("SNOOZE_DURATION_CODE", 0);
            // Only index 2 (minute wheel) and index 3 (seconds wheel) of the returned array are
            // read here.
            int time[] = ClockUtil.msToTime(timeMs);
            minOption.setCurrentItem(time[2]);
            secOption.setCurrentItem(time[3]);
        }
        catch (NullPointerException e)
        {
            // The exception is only logged, so the wheels stay at the 00 positions set in initUI.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        saveAndExit();

        super.onBackPressed();
    }

    public void saveAndExit()
    {
        // The indexes feed timeToMs directly; for example, wheels at 2 and 30 give timeToMs(0, 2,
        // 30).
        int mins = minOption.getCurrentItem();
        int secs = secOption.getCurrentItem();

        Intent data = new Intent();

        data.putExtra("SNOOZE_DURATION_CODE", ClockUtil.timeToMs(0, mins, secs));

        // When this activity runs inside a parent activity, the result must be set on the parent
        // for the original caller to receive it.
        if(getParent() == null)
        {
            setResult(RESULT_OK, data);
        }
        else
        {
            getParent().setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
        setAnimationStart();
    }

    @Override
    public void startActivity(Intent intent, Bundle options)
    {
        super.startActivity(intent, options);
        setAnimationStart();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
        setAnimationStart();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        super.startActivityForResult(intent, requestCode, options);
        setAnimationStart();
    }

    @Override
    public void finish()
    {
        // overridePendingTransition only takes effect when called right after finish or
        // startActivity, which is why it follows the super call here and in every launch override.
        super.finish();
        setAnimationFinish();
    }

    protected void setAnimationStart()
    {
        // Launches slide in from the right, and finish uses the left-hand pair.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    protected void setAnimationFinish()
    {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
}
