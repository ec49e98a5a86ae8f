/*
 * Lets the user set a duration in minutes and seconds on two wheel pickers and returns it in
 * milliseconds. It reads the starting value from the "ALARM_TIME_CODE" extra, shows its minute and
 * second parts on the wheels, and on OK or Back writes them back under the same key; Cancel closes
 * without a result.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.options.OptionCheckBox;
import com.telvovia.NightAlarmDisplay.util.ClockUtil;

public class VibTime extends Activity{
	
	WheelVerticalView minOption;
	WheelVerticalView secOption;
	OptionCheckBox repeatWeekdays;
	
	long timeMs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before initUI and loadData because both look up views with
		// findViewById.
		setContentView(R.layout.alarm_set_time);

		initUI();
		loadData();
		
		super.onCreate(savedInstanceState);
	}
	
	public void initUI(){
		//set minute picker
		minOption = (WheelVerticalView) findViewById(R.id.minOption);
		// Both wheels cover 0 to 59 and show two digits, so 5 is shown as "05".
		NumericWheelAdapter minsAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		minsAdapter.setTextColor(Color.WHITE);
		minOption.setViewAdapter(minsAdapter);
		minOption.setCurrentItem(0);
		
		
		//set second picker
		secOption = (WheelVerticalView) findViewById(R.id.secOption);
		NumericWheelAdapter secsAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		secsAdapter.setTextColor(Color.WHITE);
		secOption.setViewAdapter(secsAdapter);
		// Only the seconds wheel wraps from 59 back to 0; the minutes wheel stops at its ends.
		secOption.setCyclic(true);
		secOption.setCurrentItem(0);
		
        //save
        ImageButton imageButtonRepeatOk = (ImageButton) findViewById(R.id.setOptionOk);
        imageButtonRepeatOk.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				saveAndExit();
			}
		});
        
        //cancel
        ImageButton imageButtonRepeatCancel = (ImageButton) findViewById(R.id.setOptionCancel);
        imageButtonRepeatCancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void loadData(){
		try{
			//get time data from alarm clock
			timeMs = getIntent().getLongExtra("ALARM_TIME_CODE", 0);
			int[] time = ClockUtil.msToTime(timeMs);
				
			//set picker
			minOption.setCurrentItem(time[2]);
			secOption.setCurrentItem(time[3]);
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed(){
		// Back saves the current wheel values, unlike Cancel, which only finishes.
		saveAndExit();
		super.onBackPressed();
	}
	
	public void saveAndExit(){
        int mins = minOption.getCurrentItem();
        int sec = secOption.getCurrentItem();
        
		Intent data = new Intent();
		// Hours are always passed as 0, so the result holds only the wheel values, for example 1
		// minute and 30 seconds gives timeToMs(0, 1, 30).
		data.putExtra("ALARM_TIME_CODE", ClockUtil.timeToMs(0, mins, sec));
		
        // An embedded activity reports its result through its parent so that the parent's caller
        // receives it.
        if(getParent() == null){
            setResult(Activity.RESULT_OK, data);
        }else{
            getParent().setResult(Activity.RESULT_OK, data);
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
	
	@Override
	public void finish() {
		super.finish();
		setAnimationFinish();
	}
	
	protected void setAnimationStart(){
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	protected void setAnimationFinish(){
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}
