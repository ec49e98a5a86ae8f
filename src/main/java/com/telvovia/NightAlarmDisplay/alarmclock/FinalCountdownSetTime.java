/*
 * Lets the user pick a final countdown setting from a fixed list on a single wheel and returns the
 * index of the selected entry to the caller. onCreate builds the wheel, then loadData moves it to
 * the index from the "FINALCOUNTDOWN_CODE" extra. OK and Back both call saveAndExit, which sends
 * the wheel's current index under the same key. Each launch and finish is paired with a slide
 * transition.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.options.OptionCheckBox;

public class FinalCountdownSetTime extends Activity
{
    WheelVerticalView setTime;
    OptionCheckBox repeatWeekdays;
    /**
     * Callers exchange indexes, not strings: 0 is "Off", 7 is "0:10" and 19 is "0:30". The entries
     * step by one up to "0:20", then jump to "0:25" and "0:30", so inserting an entry shifts the
     * meaning of every later index.
     */
    public static final String[] FINAL_COUNTDOWN_ARR =
            {"Off", "0:04", "0:05", "0:06", "0:07", "0:08", "0:09", "0:10", "0:11", "0:12", "0:13", "0:14", "0:15", "0:16", "0:17", "0:18", "0:19", "0:20", "0:25", "0:30"};
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_finalcountdown);
        initUI();
        loadData();
        super.onCreate(savedInstanceState);
    }

    public void initUI()
    {
        //Initialize the countdown WheelView
        setTime = (WheelVerticalView) findViewById(R.id.wheelMins);
        ArrayWheelAdapter<String> finalCountdownAdapter = new ArrayWheelAdapter<String>(this, FINAL_COUNTDOWN_ARR);
        finalCountdownAdapter.setTextColor(Color.WHITE);
        // Each item is inflated from wheel_text_item, and its label goes into that layout's
        // textWheelItem view.
        finalCountdownAdapter.setItemResource(R.layout.wheel_text_item);
        finalCountdownAdapter.setItemTextResource(R.id.textWheelItem);
        setTime.setViewAdapter(finalCountdownAdapter);

        //Initialize OK button
        ImageButton imageButtonRepeatOk = (ImageButton)findViewById(R.id.setOptionOk);
        imageButtonRepeatOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                saveAndExit();
            }
        });
    }

    void loadData()
    {
        try
        {
            // Without the extra, index 1 ("0:04") is selected, not "Off".
            pos = getIntent().getIntExtra("FINALCOUNTDOWN_CODE", 1);
            setTime.setCurrentItem(pos);
        }
        catch (NullPointerException e)
        {
            // The exception is only logged, and the wheel keeps the adapter's starting item.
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
        // This local shadows the field: the field keeps the index loaded at start, and this holds
        // the current selection that is sent back.
        int pos = setTime.getCurrentItem();

        Intent data = new Intent();

        data.putExtra("FINALCOUNTDOWN_CODE", pos);

        // When hosted inside a parent activity, the result is set on the parent so that it reaches
        // the caller.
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
        // The transition must be set immediately after finish or startActivity to apply to that
        // change.
        super.finish();
        setAnimationFinish();
    }

    protected void setAnimationStart()
    {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    protected void setAnimationFinish()
    {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
}
