/*
 * Lets the user pick one of thirteen vibration patterns for an alarm and returns the choice to the
 * calling screen. initUI binds each OptionPreview row to one VIB constant: the row shows the
 * pattern's name from AlarmDatabase, a preview click plays the pattern once on the shared
 * Vibrator, and an option click passes the constant's ordinal to saveAndExit. Rows V3 to V12 are
 * gated by a purchase check made once when the screen is built, and locked rows start the purchase
 * flow instead of saving. Every start and finish of an activity here is followed by a slide
 * transition.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.HostActivity;
import com.telvovia.NightAlarmDisplay.app.options.OptionPreview;
import com.reptilemobile.BuyLibrary.BuyLibrary;

public class VibPattern extends HostActivity {
	/**
	 * Fetched once in onCreate and shared by every preview listener; it must be set before any row
	 * is clicked.
	 */
	Vibrator vibrator;
	
	/**
	 * Used twice: once in initUI to read the purchase state, and later by locked rows to start the
	 * purchase flow with this activity.
	 */
	BuyLibrary buyLibrary;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// The service is fetched before initUI so the listeners built there can use it.
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		buyLibrary = new BuyLibrary(this);
		
		// Runs after super.onCreate because it looks up rows with findViewById, so the content
		// views must already be in place.
		initUI();
	}
	
	public void initUI(){
		// Only the name and pattern lists are read, each indexed by a VIB ordinal; the anonymous
		// listeners capture this instance, so it lives as long as they do.
		final AlarmDatabase ad = new AlarmDatabase(getApplicationContext());
		
		// Read only here; every listener below uses this captured value, so a purchase made while
		// the screen is open does not unlock rows until initUI runs again.
		final boolean isAppBought = buyLibrary.isAppBought();
		
		//vibration 1
		final OptionPreview alarmVib1 = (OptionPreview) findViewById(R.id.alarmVib1);
		// The name list is indexed by ordinal, so VIB_NAMES must hold one entry per VIB constant,
		// in the same order.
		alarmVib1.setText(ad.VIB_NAMES.get(AlarmDatabase.VIB.V1.ordinal()));
		alarmVib1.setOnPreviewClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// A repeat index of -1 makes the Vibrator play the pattern once without looping;
				// the pattern alternates off and on durations in milliseconds, starting with a
				// delay.
				vibrator.vibrate(ad.VIB_PATTERN.get(AlarmDatabase.VIB.V1.ordinal()), -1);
			}
		});
		alarmVib1.setOnOptionClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// The caller receives the ordinal as a plain int, so reordering the VIB constants
				// changes what earlier saved codes mean.
				saveAndExit(AlarmDatabase.VIB.V1.ordinal());
			}
		});
		
		//vibration 2
		final OptionPreview alarmVib2 = (OptionPreview) findViewById(R.id.alarmVib2);
		alarmVib2.setText(ad.VIB_NAMES.get(AlarmDatabase.VIB.V2.ordinal()));
		alarmVib2.setOnPreviewClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				vibrator.vibrate(ad.VIB_PATTERN.get(AlarmDatabase.VIB.V2.ordinal()), -1);
			}
		});
		alarmVib2.setOnOptionClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				saveAndExit(AlarmDatabase.VIB.V2.ordinal());
			}
		});
		
		
		//vibration 3
		final OptionPreview alarmVib3 = (OptionPreview) findViewById(R.id.alarmVib3);
		alarmVib3.setText(ad.VIB_NAMES.get(AlarmDatabase.VIB.V3.ordinal()));
				
		//buy
		if(!isAppBought){
			alarmVib3.setStatusText(getResources().getString(R.string.buy_to_unlock));
		}
				
		// Previewing a locked pattern is allowed; only choosing it is gated.
		alarmVib3.setOnPreviewClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				vibrator.vibrate(ad.VIB_PATTERN.get(AlarmDatabase.VIB.V3.ordinal()), -1);
			}
		});
		alarmVib3.setOnOptionClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// When the app is bought this saves and closes; otherwise the screen stays open
				// and the purchase flow starts.
				if(isAppBought){
					saveAndExit(AlarmDatabase.VIB.V3.ordinal());
				}else{
					buyLibrary.buyApp(VibPattern.this);
				}
			}
		});
				
		//vibration 4
		final OptionPreview alarmVib4 = (OptionPreview) findViewById(R.id.alarmVib4);
		alarmVib4.setText(ad.VIB_NAMES.get(AlarmDatabase.VIB.V4.ordinal()));
				
		//buy
		if(!isAppBought){
			alarmVib4.setStatusText(getResources().getString(R.string.buy_to_unlock));
		}
				
		alarmVib4.setOnPreviewClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				vibrator.vibrate(ad.VIB_PATTERN.get(AlarmDatabase.VIB.V4.ordinal()), -1);
			}
		});
		alarmVib4.setOnOptionClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(isAppBought){
					saveAndExit(AlarmDatabase.VIB.V4.ordinal());
				}else{
					buyLibrary.buyApp(VibPattern.this);
				}
			}
		});
		
		
		//vibration 5
		final OptionPreview alarmVib5 = (OptionPreview) findViewById(R.id.alarmVib5);
		alarmVib5.setText(ad.VIB_NAMES.get(AlarmDatabase.VIB.V5.ordinal()));
				
		//buy
		if(!isAppBought){
			alarmVib5.setStatusText(getResources().getString(R.string.buy_to_unlock));
		}
				
		alarmVib5.setOnPreviewClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				vibrator.vibrate(ad.VIB_PATTERN.get(AlarmDatabase.VIB.V5.ordinal()), -1);
			}
		});
		alarmVib5.setOnOptionClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(isAppBought){
					saveAndExit(AlarmDatabase.VIB.V5.ordinal());
				}else{
					buyLibrary.buyApp(VibPattern.this);
				}
			}
		});
					
					
		//vibration 6
		final OptionPreview alarmVib6 = (OptionPreview) findViewById(R.id.alarmVib6);
		alarmVib6.setText(ad.VIB_NAMES.get(AlarmDatabase.VIB.V6.ordinal()));
				
		//buy
		if(!isAppBought){
			alarmVib6.setStatusText(getResources().getString(R.string.buy_to_unlock));
		}
				
		alarmVib6.setOnPreviewClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				vibrator.vibrate(ad.VIB_PATTERN.get(AlarmDatabase.VIB.V6.ordinal()), -1);
			}
		});
		alarmVib6.setOnOptionClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(isAppBought){
					saveAndExit(AlarmDatabase.VIB.V6.ordinal());
				}else{
					buyLibrary.buyApp(VibPattern.this);
				}
			}
		});
		
		
		//vibration 7
		final OptionPreview alarmVib7 = (OptionPreview) findViewById(R.id.alarmVib7);
		alarmVib7.setText(ad.VIB_NAMES.get(AlarmDatabase.VIB.V7.ordinal()));
				
		//buy
		if(!isAppBought){
			alarmVib7.setStatusText(getResources().getString(R.string.buy_to_unlock));
		}
				
		alarmVib7.setOnPreviewClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				vibrator.vibrate(ad.VIB_PATTERN.get(AlarmDatabase.VIB.V7.ordinal()), -1);
			}
		});
		alarmVib7.setOnOptionClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(isAppBought){
					saveAndExit(AlarmDatabase.VIB.V7.ordinal());
				}else{
					buyLibrary.buyApp(VibPattern.this);
				}
			}
		});
		
		
		//vibration 8
		final OptionPreview alarmVib8 = (OptionPreview) findViewById(R.id.alarmVib8);
		alarmVib8.setText(ad.VIB_NAMES.get(AlarmDatabase.VIB.V8.ordinal()));
						
		//buy
		if(!isAppBought){
			alarmVib8.setStatusText(getResources().getString(R.string.buy_to_unlock));
		}
						
		alarmVib8.setOnPreviewClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				vibrator.vibrate(ad.VIB_PATTERN.get(AlarmDatabase.VIB.V8.ordinal()), -1);
			}
		});
		alarmVib8.setOnOptionClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(isAppBought){
					saveAndExit(AlarmDatabase.VIB.V8.ordinal());
				}else{
					buyLibrary.buyApp(VibPattern.this);
				}
			}
		});
		
		
		//vibration 9
		final OptionPreview alarmVib9 = (OptionPreview) findViewById(R.id.alarmVib9);
		alarmVib9.setText(ad.VIB_NAMES.get(AlarmDatabase.VIB.V9.ordinal()));
						
		//buy
		if(!isAppBought){
			alarmVib9.setStatusText(getResources().getString(R.string.buy_to_unlock));
		}
						
		alarmVib9.setOnPreviewClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				vibrator.vibrate(ad.VIB_PATTERN.get(AlarmDatabase.VIB.V9.ordinal()), -1);
			}
		});
		alarmVib9.setOnOptionClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(isAppBought){
					saveAndExit(AlarmDatabase.VIB.V9.ordinal());
				}else{
					buyLibrary.buyApp(VibPattern.this);
				}
			}
		});
		
		
		//vibration 10
		final OptionPreview alarmVib10 = (OptionPreview) findViewById(R.id.alarmVib10);
		alarmVib10.setText(ad.VIB_NAMES.get(AlarmDatabase.VIB.V10.ordinal()));
						
		//buy
		if(!isAppBought){
			alarmVib10.setStatusText(getResources().getString(R.string.buy_to_unlock));
		}
						
		alarmVib10.setOnPreviewClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				vibrator.vibrate(ad.VIB_PATTERN.get(AlarmDatabase.VIB.V10.ordinal()), -1);
			}
		});
		alarmVib10.setOnOptionClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(isAppBought){
					saveAndExit(AlarmDatabase.VIB.V10.ordinal());
				}else{
					buyLibrary.buyApp(VibPattern.this);
				}
			}
		});
		
		
		//vibration 11
		final OptionPreview alarmVib11 = (OptionPreview) findViewById(R.id.alarmVib11);
		alarmVib11.setText(ad.VIB_NAMES.get(AlarmDatabase.VIB.V11.ordinal()));
						
		//buy
		if(!isAppBought){
			alarmVib11.setStatusText(getResources().getString(R.string.buy_to_unlock));
		}
						
		alarmVib11.setOnPreviewClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				vibrator.vibrate(ad.VIB_PATTERN.get(AlarmDatabase.VIB.V11.ordinal()), -1);
			}
		});
		alarmVib11.setOnOptionClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(isAppBought){
					saveAndExit(AlarmDatabase.VIB.V11.ordinal());
				}else{
					buyLibrary.buyApp(VibPattern.this);
				}
			}
		});
		
		
		//vibration 12
		final OptionPreview alarmVib12 = (OptionPreview) findViewById(R.id.alarmVib12);
		alarmVib12.setText(ad.VIB_NAMES.get(AlarmDatabase.VIB.V12.ordinal()));
							
		//buy
		if(!isAppBought){
			alarmVib12.setStatusText(getResources().getString(R.string.buy_to_unlock));
		}
							
		alarmVib12.setOnPreviewClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				vibrator.vibrate(ad.VIB_PATTERN.get(AlarmDatabase.VIB.V12.ordinal()), -1);
			}
		});
		alarmVib12.setOnOptionClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(isAppBought){
					saveAndExit(AlarmDatabase.VIB.V12.ordinal());
				}else{
					buyLibrary.buyApp(VibPattern.this);
				}
			}
		});
		
					
		//vibration 13
		final OptionPreview alarmVib13 = (OptionPreview) findViewById(R.id.alarmVib13);
		// V13, like V1 and V2, is not gated, so it saves whatever the purchase state.
		alarmVib13.setText(ad.VIB_NAMES.get(AlarmDatabase.VIB.V13.ordinal()));
		alarmVib13.setOnPreviewClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				vibrator.vibrate(ad.VIB_PATTERN.get(AlarmDatabase.VIB.V13.ordinal()), -1);
			}
		});
		alarmVib13.setOnOptionClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				saveAndExit(AlarmDatabase.VIB.V13.ordinal());
			}
		});
		
		
		//close without changing the selection
        ImageButton imageButtonRepeatOk = (ImageButton) findViewById(R.id.setOptionOk);
        // Closes without calling setResult, so the caller keeps its current vibration choice.
        imageButtonRepeatOk.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed(){
		// No result is set on this path either, so the caller gets Activity.RESULT_CANCELED and no
		// VIB_PATTERN_CODE extra.
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Returns the chosen ordinal under the "VIB_PATTERN_CODE" extra with RESULT_OK, then closes
	 * this screen.
	 */
	public void saveAndExit(int vibPattern){
		Intent data = new Intent();
		data.putExtra("VIB_PATTERN_CODE", vibPattern);
		
        // When this activity is embedded in a parent activity, the result has to go to the parent,
        // because the parent's result is the one its caller receives.
        if(getParent() == null){
            setResult(Activity.RESULT_OK, data);
        }else{
            getParent().setResult(Activity.RESULT_OK, data);
        }
		
		finish();
	}
	
	@Override
	protected int getContentAreaLayoutId() {
		// Supplies the layout of the option rows to HostActivity.
		return R.layout.activity_vib_pattern;
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// overridePendingTransition only affects the transition that was just requested, so the
		// call has to come after super.startActivity.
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
		// Called after super.finish so the slide-left animation replaces the default close
		// transition.
		setAnimationFinish();
	}
	
	@Override
	protected void setAnimationStart(){
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	@Override
	protected void setAnimationFinish(){
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}
