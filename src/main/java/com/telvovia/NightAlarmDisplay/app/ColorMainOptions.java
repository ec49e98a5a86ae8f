/*
 * Screen that lets the user pick colours for the clock, the AM/PM marker, the date, the alarm line
 * and the background, and keeps each choice in preferences through PrefsSwitch. onCreate hides the
 * date row when the date line is switched off and looks up the five OptionColor rows. onResume
 * then calls setUi, which reads every stored colour, fills in each row's icon, label and preview
 * swatch, and attaches click listeners. Each listener opens an AmbilWarnaDialog seeded with the
 * stored colour; on OK the colour is written back and setUi runs again so the previews match.
 * Starting another activity slides right, and finishing slides left.
 */
package com.telvovia.NightAlarmDisplay.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.options.OptionColor;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ColorMainOptions extends Activity 
{

	/**
	 * Row views from R.layout.dialog_clock_main_color; they are assigned in initUi and are null
	 * before it, so setUi must not run before onCreate has finished.
	 */
	OptionColor setClockColor;
	OptionColor setAmPmColor;
	OptionColor setDateColor;
	OptionColor setAlarmColor;
	OptionColor setBackgroundColor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        
        // setContentView must come before showElementsDependingOnDate and initUi, because both
        // call findViewById, which finds nothing until a layout is set.
        setTitle(R.string.dialog_color_title);
        setContentView(R.layout.dialog_clock_main_color);
        showElementsDependingOnDate();
        initUi();
	}
	
	
	@Override
	protected void onResume() 
	{		
		// Rebuilding on every resume makes the previews show whatever is stored at that moment,
		// including values changed while this screen was paused.
		setUi();        
		super.onResume();
	}


	/*
	 * initializing data for gui and switches
	 */
	public void initUi()
	{
		setClockColor = (OptionColor) findViewById(R.id.set_clock_color);
		setAmPmColor = (OptionColor) findViewById(R.id.set_am_pm_color);
		setDateColor = (OptionColor) findViewById(R.id.set_date_color);
		setAlarmColor = (OptionColor) findViewById(R.id.set_alarm_color);
		setBackgroundColor = (OptionColor) findViewById(R.id.set_bg_color);
	}
	

	
	/*
	 * setting state of the GUI based on prefs
	 */
	public void setUi()
	{

		// read from prefs
		final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
		
		final int 
		      clockFontColor = prefs.getInt(Consts.KEY_CLOCK_COLOR, Color.RED);
		// KEY_PERIOD_CLOCK_COLOR (-1) marks "same as clock" and is swapped for the clock colour
		// below. -1 is also opaque white (0xFFFFFFFF), so a picked white is stored one step off it.
		int
		      amPmColor     = prefs.getOrSetInt(Consts.KEY_AM_PM_COLOR, Consts.KEY_PERIOD_CLOCK_COLOR);
		// AM/PM color follows the clock color unless a custom one was chosen
		if (amPmColor == Consts.KEY_PERIOD_CLOCK_COLOR)
		{
			// Worked example: a stored -1 with a red clock gives a red AM/PM preview, while a
			// stored -2 (a picked white) is not the marker and previews as itself.
			amPmColor = clockFontColor;
		}
		// The background default comes from the R.color.black resource, and the date and info line
		// default to white.
		final int
		      bgColor = prefs.getOrSetInt(Consts.KEY_BG_COLOR, getResources().getColor(R.color.black)),
		      dateColor = prefs.getInt(Consts.KEY_DATE_COLOR, Color.WHITE),
		      infoLineColor = prefs.getOrSetInt(Consts.KEY_INFO_COLOR, Color.WHITE);

		      
		      
		      
		// Clock text color     
		setClockColor.setImage(R.drawable.ic_menu_clock_digital);
		setClockColor.setText(getString(R.string.set_clock_color));
		setClockColor.setColorPreview(clockFontColor);
		
		
		// The listener reads the colour from prefs again on each click instead of capturing
		// clockFontColor, so the picker opens at the latest saved value.
		setClockColor.setOnOptionClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				 int 
				 initialColor = prefs.getInt(Consts.KEY_CLOCK_COLOR, Color.RED);
				 
				 AmbilWarnaDialog dialogPickColor = new AmbilWarnaDialog(ColorMainOptions.this, initialColor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() 
				 {
					 // This runs only on confirm; after the write, setUi rebuilds all five rows
					 // from prefs, so every preview and listener is refreshed, not just this one.
					 public void onOk(AmbilWarnaDialog dialog, int color) 
					 {
						 // saving chosen color to prefs
						 prefs.setInt(Consts.KEY_CLOCK_COLOR, color);
						 // setting ui
						 setUi();
					 }       
					 // Cancelling writes nothing, so nothing needs refreshing.
					 public void onCancel(AmbilWarnaDialog dialog) 
					 {	                   
					 }
				 });
				 dialogPickColor.show();
			}
		});
		

		// Color of AM PM prefix
		if( DateFormat.is24HourFormat(getApplicationContext()))
		{
			// There is no AM/PM marker in 24-hour mode, so the row is hidden; this check runs on
			// every setUi, so a change to the system format shows on the next resume.
			setAmPmColor.setVisibility(View.GONE);
		}
		else
		{
			setAmPmColor.setVisibility(View.VISIBLE);
		}
		setAmPmColor.setImage(R.drawable.ic_menu_am);
		setAmPmColor.setText(getString(R.string.set_am_pm_color));	
		setAmPmColor.setColorPreview(amPmColor);
		// Unlike the other rows, this one first asks whether to pick a custom colour or to follow
		// the clock colour.
		setAmPmColor.setOnOptionClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{                   
				String 
				customColor = ColorMainOptions.this.getString(R.string.custom),
				theSameAsClock = ColorMainOptions.this.getString(R.string.the_same_as_clock_color);
				
				final CharSequence[] items = {customColor, theSameAsClock};
				AlertDialog.Builder builder = new AlertDialog.Builder(ColorMainOptions.this);
				String 
				pickPeriodColor = ColorMainOptions.this.getString(R.string.set_am_pm_color);
				builder.setTitle(pickPeriodColor);
				builder.setItems(items, new DialogInterface.OnClickListener() 
			   {
			       public void onClick(DialogInterface dialog, int item) 
			       {
			           // item is the index into items: 0 is the custom entry and 1 is the
			           // same-as-clock entry, so reordering items means reordering these cases.
			           switch (item) 
			           {
			                case 0:     // Custom	

							       	setCustomPeriodColor();
			                       	break;
			               
			                case 1:	//theSameAsClockColor

			                	setClockPeriodColor();
			                	
			                    break;
			           }
			       }
			   });
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
	
		// Color of Date text
		setDateColor.setImage(R.drawable.ic_menu_date_format);
		setDateColor.setColorPreview(dateColor);
		setDateColor.setText(getString(R.string.set_date_color));
		// Same pattern as the clock row, using the date key with a white default.
		setDateColor.setOnOptionClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				 int 
				 initialColor = prefs.getInt(Consts.KEY_DATE_COLOR, Color.WHITE);
				 
				 AmbilWarnaDialog dialogPickColor = new AmbilWarnaDialog(ColorMainOptions.this, initialColor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() 
				 {
					 public void onOk(AmbilWarnaDialog dialog, int color) 
					 {
						 // saving chosen color to prefs
						 prefs.setInt(Consts.KEY_DATE_COLOR, color);
						 // setting ui
						 setUi();
						 
					 }       
					 public void onCancel(AmbilWarnaDialog dialog) 
					 {	                   
					 }
				 });
				 dialogPickColor.show();
			}
		});
	
		
		// Color of alarm line
		setAlarmColor.setImage(R.drawable.ic_menu_alarm_color);
		setAlarmColor.setText(getString(R.string.set_alarm_color));
		// The alarm row previews and edits KEY_INFO_COLOR.
		setAlarmColor.setColorPreview(infoLineColor);

		
		setAlarmColor.setOnOptionClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				 // This reads with getOrSetInt, the same call setUi uses for this key, so the
				 // picker and the preview start from the same default.
				 int 
				 initialColor = prefs.getOrSetInt(Consts.KEY_INFO_COLOR, Color.WHITE);
				 
				 AmbilWarnaDialog dialogPickColor = new AmbilWarnaDialog(ColorMainOptions.this, initialColor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() 
				 {
					 public void onOk(AmbilWarnaDialog dialog, int color) 
					 {
						 // saving chosen color to prefs
						 prefs.setInt(Consts.KEY_INFO_COLOR, color);
						 // setting ui
						 setUi();
					 }       
					 public void onCancel(AmbilWarnaDialog dialog) 
					 {	                   
					 }
				 });
				 dialogPickColor.show();
			}
		});
		
		// Color of background
		setBackgroundColor.setImage(R.drawable.ic_menu_bucket);
		setBackgroundColor.setText(getString(R.string.set_bg_color));
		setBackgroundColor.setColorPreview(bgColor);
		setBackgroundColor.setOnOptionClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{	
				 int
				 initColor = prefs.getOrSetInt(Consts.KEY_BG_COLOR,  getResources().getColor(R.color.black));
				 
				 AmbilWarnaDialog dialogPickColor = new AmbilWarnaDialog(ColorMainOptions.this, initColor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() 
				 {
					 public void onOk(AmbilWarnaDialog dialog, int color) 
					 {
						 // saving chosen color to prefs
						 prefs.setInt(Consts.KEY_BG_COLOR, color);
						// setting ui
						 setUi();
					 }       
					 public void onCancel(AmbilWarnaDialog dialog) 
					 {              
					 }
				 });
				 dialogPickColor.show();
			}
		});
		
		
	}
	
	
	
	/**
	 * Stores the marker instead of a colour, so setUi shows the clock colour for AM/PM, and later
	 * clock colour changes carry over to AM/PM with no further write.
	 */
	private void setClockPeriodColor() 
	{
		final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
		
		prefs.setInt(Consts.KEY_AM_PM_COLOR, Consts.KEY_PERIOD_CLOCK_COLOR);
		setUi();

	}
	

	/**
	 * Opens the picker at the stored AM/PM value; while the marker is stored, that value is -1, so
	 * the picker starts at white rather than at the clock colour.
	 */
	private void setCustomPeriodColor() 
	{
		
		 // read from prefs
		final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
		final int amPmColor     = prefs.getInt(Consts.KEY_AM_PM_COLOR, Consts.KEY_PERIOD_CLOCK_COLOR);

		AmbilWarnaDialog dialogPickColor = new AmbilWarnaDialog(this, amPmColor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() 
		{
			// Worked number: picking white returns -1, which is stored as -2 (0xFFFFFFFE, blue
			// channel 254), and setUi then treats it as a custom colour; any other colour is
			// stored unchanged.
			public void onOk(AmbilWarnaDialog dialog, int color) 
			{
				 // saving chosen color to prefs; white, the marker's value, is kept apart from it
				 prefs.setInt(Consts.KEY_AM_PM_COLOR, color == Consts.KEY_PERIOD_CLOCK_COLOR ? color - 1 : color);
				
				 // setting ui
				 setUi();
				 
			}       
			public void onCancel(AmbilWarnaDialog dialog) 
			{	                   
			}
		});
		dialogPickColor.show();
		
		
	}
	
	
	/*
	 * show or hide date color option, depending on prefs
	 */
	private void showElementsDependingOnDate(){

		// Date visibility defaults to true, so the date row is shown when nothing is stored; this
		// runs only from onCreate, so a later change appears only after the activity is recreated.
		final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
		
		boolean 
		isDateLineVisible = prefs.getBoolean(Consts.KEY_IS_DATE_LINE_VISIBLE, true);	

		OptionColor 
		setDateColor = (OptionColor) findViewById(R.id.set_date_color);


		if(isDateLineVisible)
		{
			setDateColor.setVisibility(View.VISIBLE);
		}
		else
		{
			setDateColor.setVisibility(View.GONE);
		}
			
		
	}

	
	

	
	
	/**
	 * Each start and finish override calls overridePendingTransition straight after the super
	 * call, because the override applies only to the transition that was just requested.
	 */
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
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) 
			{
			super.startActivityForResult(intent, requestCode, options);
			setAnimationStart();
			}

	@Override
	public void finish() 
	{
		super.finish();
		setAnimationFinish();
	}

	/**
	 * Set animation for a starting activity
	 */
	protected void setAnimationStart() 
	{
		   // The first id is the animation for the activity that enters, the second for the one
		   // that leaves; the right-slide pair is used when moving forward.
		   this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	/**
	 * Set animation for a closing activity
	 */
	protected void setAnimationFinish() 
	{

		   // The left-slide pair mirrors the start animation, so closing appears to move back the
		   // way it came.
		   this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);


	}

}
