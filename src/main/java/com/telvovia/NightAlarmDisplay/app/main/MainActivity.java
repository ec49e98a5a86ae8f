/*
 * A night clock screen that stays awake and manages screen brightness, a darkening overlay for
 * night mode, sliding button menus, and timers that hide the menus and parts of the clock after a
 * delay. onCreate applies the chosen theme before the superclass runs, looks up and wires the
 * views, and builds four timer runnables. onResume and onConfigurationChanged reread preferences,
 * restart the background effects and restart those timers through updateAutoHideSettings. State is
 * shared through PrefsSwitch keys such as NIGHT_MODE, currentBrightness and setBrightnessMode, and
 * through flags that gate each animation. Resize mode shows a fragment and sets canShowMenu to
 * false, which keeps the menu and timers down until finishResizeMode.
 */
package com.telvovia.NightAlarmDisplay.app.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.alarmclock.Alarms;
import com.telvovia.NightAlarmDisplay.app.ChangeLogActivity;
import com.telvovia.NightAlarmDisplay.app.ClockOptions;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.HelpActivity;
import com.telvovia.NightAlarmDisplay.app.HostActivity;
import com.telvovia.NightAlarmDisplay.app.ThemeMainOptions;
import com.telvovia.NightAlarmDisplay.app.bgpicker.BgUtil;
import com.telvovia.NightAlarmDisplay.app.fonts.FontSelect;
import com.telvovia.NightAlarmDisplay.app.fragments.FragmentResizeClock;
import com.telvovia.NightAlarmDisplay.app.lock.LockApp;
import com.telvovia.NightAlarmDisplay.app.share.ShareHelper;
import com.telvovia.NightAlarmDisplay.app.theme.Theme;
import com.telvovia.NightAlarmDisplay.app.viewsGyro.FrameLayoutGyro;
import com.telvovia.NightAlarmDisplay.app.wizard.WelcomeTutorialWizardActivity;
import com.telvovia.NightAlarmDisplay.searchlight.SearchLight;
import com.telvovia.NightAlarmDisplay.util.Anim;
import com.telvovia.NightAlarmDisplay.util.BatteryInfo;
import com.telvovia.NightAlarmDisplay.util.Calc;
import com.telvovia.NightAlarmDisplay.util.HardwareUtil;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;
import com.telvovia.NightAlarmDisplay.views.NightClockView;
import com.reptilemobile.BuyLibrary.BuyLibrary;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Sets the inherited showActionBar flag before super.onCreate, so the value is in place while the
 * base activity is being created; getContentAreaLayoutId supplies the layout.
 */
public class MainActivity extends HostActivity 
{
	/**
	 * Parallax starts in onResume and stops in onPause, so it only runs while the activity is in
	 * the foreground.
	 */
	FrameLayoutGyro flBgContainer;
	BgUtil bgUtil;
	ImageView imageViewBG;
	
	/**
	 * The two bottom menus are always slid together by showClockMenu, the left one off to the left
	 * and the right one off to the right.
	 */
	ViewGroup menuLeftBottom;
	ViewGroup menuRightBottom;
	
	public ImageButton btnLock;
	public ImageButton btnNightMode;
	public View btnBrightness;
	public View btnEdit;
	public View btnFlashlight;
	public View btnBuy;
	
	public NightClockView nightClockView;
	
	/**
	 * Built twice in onCreate: first from the application context, because updateTheme needs it
	 * before super.onCreate, then again from the activity.
	 */
	public PrefsSwitch prefs;
	/**
	 * Cleared while the overlay fades out as night mode turns off, and set again once the fade
	 * delay has passed.
	 */
	public boolean canChangeShader = true;
	/**
	 * While true, the auto-hide runnables skip their work and a back press leaves resize mode
	 * instead of closing menus.
	 */
	public boolean isResizeClockVisible = false;
	/**
	 * While false, updateAutoHideSettings does nothing at all, so neither the menus nor the timers
	 * come back during resize mode.
	 */
	public boolean canShowMenu = true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
       // Preferences must exist before updateTheme reads SHOW_TOP_STATUS_BAR below.
       prefs = new PrefsSwitch(getApplicationContext());
		
		showActionBar = false;
		
		//Check settings theme
		updateTheme();

		// updateTheme runs first so setTheme has already chosen the style when the superclass
		// creates the activity.
		super.onCreate(savedInstanceState);
       
		// Has to be built before initUi, because initEditMenu calls isAppBought to decide whether
		// the buy button is shown.
		buyLibrary = new BuyLibrary(this);
	
				
		canShowMenu = true;
		prefs = new PrefsSwitch(this);        
		
		//Do not lock the screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       
       //init UI and settings
       initUi();
		bgUtil = new BgUtil(this);
		
		
		// The overlay starts fully transparent; onResume then sets it for the stored night mode
		// state.
		ivShader.setAlpha(0);
		
		canChangeShader = true;
		isEditMenuVisible = false;    

		// With a default of 0, a missing alarmUnlock value takes this branch. It resets the alarm
		// final time to 0 and the snooze state to -1.
		int isUnlockSet = prefs.getOrSetInt("alarmUnlock",0);
		
		if(isUnlockSet==0)
		{
			prefs.setInt("alarmUnlock", 0);    
			prefs.setLong("alarmFinalTime", 0);
			prefs.setInt("snoozeOn", -1);
		}	
		

		setBgColor();
		
    	//Listen to auto hide menu changes
		initAutoHide();
    	// All four runnables must exist before updateAutoHideSettings below hands them to the
    	// handlers.
    	initAutoHideDate();
    	initAutoHideActionBar();
    	initAutoLock();
   	
       // start autohide
       updateAutoHideSettings();
       
       buyLibrary = new BuyLibrary(getApplicationContext());
       buyLibrary.startApp();	
		
	}
	
	
	private BuyLibrary buyLibrary;	
	private String codeServiceBillingMode = "srv";
	private int codeCharNr = 0;
	

	
	
	/**
	 * Switches the system brightness mode to manual when it is automatic, and records in
	 * KEY_WAS_AUTO_BRIGHTNESS_ON whether it did. bringBackAutoBrightness in onPause then restores
	 * automatic mode only in that case. If the mode setting cannot be read, the flag keeps
	 * whatever value it had before.
	 */
	private void turnOffAutoBrightness()
	{
		//Check if we can turn off auto brightness
		int brightnessMode;
		try 
		{
			brightnessMode = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);


				if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) 
				{
				  // toggle brightness
					Settings.System.putInt(
						getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					
					// Stored so onPause can restore automatic mode; the next onResume writes this
					// flag again.
					prefs.setBoolean(Consts.KEY_WAS_AUTO_BRIGHTNESS_ON, true);
	
					
				}else
				{
					prefs.setBoolean(Consts.KEY_WAS_AUTO_BRIGHTNESS_ON, false);
				}
		}
		catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Puts the system brightness back to automatic only when turnOffAutoBrightness found it
	 * automatic. The flag is not cleared here, so it keeps its value until the next
	 * turnOffAutoBrightness.
	 */
	private void bringBackAutoBrightness()
	{
		boolean wasAutoBrightnessOn = prefs.getBoolean(Consts.KEY_WAS_AUTO_BRIGHTNESS_ON, false);
		
		if (wasAutoBrightnessOn) 
		{
			  Settings.System.putInt(
			  			getContentResolver(),
			  			Settings.System.SCREEN_BRIGHTNESS_MODE,
			  			Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	
		   }
	}

	/**
	 * The stored value is the system setting as a percent, for example 128 of 255 becomes 50.2,
	 * and 80 when the setting cannot be read. currentBrightness falls back to it only when no
	 * level was stored yet.
	 */
	public void setInitBrightness()
	{	//Set initial brightness
		//android 0...255
		
		float userBrightness = getUserBrightness()*100;
		prefs.setFloat("userBrightness", userBrightness);
		float currentBrightness = prefs.getFloat("currentBrightness", userBrightness);
		// Calc.setBrightness gets values on the 0 to 100 scale used everywhere in this class (5,
		// 100, 80).
		Calc.setBrightness(currentBrightness, getWindow());
	}
	
	/**
	 * Gives the system brightness as a fraction from 0 to 1. For example, a setting of 204 becomes
	 * 204/255 = 0.8. When the setting is missing it returns 0.8.
	 */
	private float getUserBrightness()
	{
		float curBrightnessValue = 0.8f;				
		try 
		{
			 curBrightnessValue = android.provider.Settings.System.getInt(
				     getContentResolver(),
				     android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255f;
		} catch (Settings.SettingNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		return curBrightnessValue;
	}
	
	/**
	 * Overlay that turnOnNightMode fades to alpha 1 when night mode turns on and to alpha 0 when
	 * it turns off.
	 */
	public ImageView ivShader;

	/**
	 * Must run after super.onCreate so findViewById can reach the layout. editMenu is looked up
	 * here because showEditMenu animates it later.
	 */
	public void initUi()
	{

		ivShader = (ImageView) findViewById(R.id.ivShader);
		
		flBgContainer = (FrameLayoutGyro) findViewById(R.id.flBgContainer);
		imageViewBG = (ImageView) findViewById(R.id.imageViewMainBackground);

		editMenu = (ViewGroup) findViewById(R.id.overflowMenu);
		
		menuLeftBottom = (ViewGroup) findViewById(R.id.menuLeftBottom);
		menuRightBottom = (ViewGroup) findViewById(R.id.menuRightBottom);
		
		nightClockView = (NightClockView) findViewById(R.id.nightClockView); 
		
		initEditMenu();
		initOverflowMenu();
		
	}
	
	/**
	 * Cancels the pending menu-hide and auto-lock tasks and, when active, schedules them again
	 * from now. onPause passes false and onResume passes true. A failure, for example a view not
	 * found yet, is only logged.
	 */
	public void setAutoHiding(boolean isActive)
	{
		
		try{
		
		mHandlerHideActionBar.removeCallbacks(mUpdateTimeTaskHideActionBar);		
		mHandlerAutoLock.removeCallbacks(mUpdateTimeTaskAutoLock);
			if(isActive)
			{
				mHandlerHideActionBar.postDelayed(mUpdateTimeTaskHideActionBar, Consts.TIME_TO_HIDE_ACTIONBAR);				
				mHandlerAutoLock.postDelayed(mUpdateTimeTaskAutoLock, Consts.TIME_TO_LOCK);				
			}
			nightClockView.refreshWholeView();
		}catch(Exception e)
		{
			Log.e(Consts.LOG_TAG, "Cant set autohiding");
		}
		
	}
	
	
	
	/**
	 * Every protected button builds a LockApp and, if a lock is enabled, calls lockScreen then
	 * unlock in place of its own action. The brightness and night mode buttons skip that check.
	 */
	public void initEditMenu()
	{				
		btnFlashlight       	= findViewById(R.id.ibFlashlight);			
		btnBrightness      	= findViewById(R.id.ibBrightness);
		btnEdit					= findViewById(R.id.ibEdit);
		btnLock = (ImageButton) findViewById(R.id.ibLock);
		btnNightMode = (ImageButton) findViewById(R.id.ibNightMode);		
		btnBuy = findViewById(R.id.ibBuy);	
		
		// The buy button is shown, with a click handler, only when the app has not been bought.
		if(buyLibrary.isAppBought()) btnBuy.setVisibility(View.GONE);
		else
		{
			btnBuy.setVisibility(View.VISIBLE);
			
			btnBuy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					LockApp lock = new LockApp(MainActivity.this);
					if(lock.isLockEnabled())
					{
						lock.lockScreen();
						
						lock.unlock();
					}
					else
					{
						buyLibrary.buyApp(MainActivity.this);
					}
					
				}
			});
			
		}
		
		//Click on flashlight
		btnFlashlight.setOnClickListener(new View.OnClickListener() 
			{			
				@Override
				public void onClick(View v) 
				{
					LockApp lock = new LockApp(MainActivity.this);
					if(lock.isLockEnabled())
					{
						lock.lockScreen();
						
						lock.unlock();
					}
					else
					{
					
						
						// Uses the separate LED app when it is installed; otherwise it falls back
						// to the built-in SearchLight activity.
						boolean installed = HardwareUtil.isLEDinstalled(MainActivity.this);

			            if (installed) 
			            {   
			            	startLedApp();
			            	
			            }  
			            else 
			            {		                
			                Intent searchlight = new Intent(MainActivity.this, SearchLight.class);
			                	searchlight.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);	
			                startActivity(searchlight);
			            }

					}
			
				}
			
			});
			
			//Click on brightness
			btnBrightness.setOnClickListener(new View.OnClickListener() 
			{			
				@Override
				public void onClick(View v) 
				{
					toggleBrightness();
				}
			});		
		
			//Click on night mode
			btnNightMode.setOnClickListener(new View.OnClickListener() 
			{			
				@Override
				public void onClick(View v) 
				{
					toggleNightMode();
				}
			});
			
			//Show edit menu
			btnEdit.setOnClickListener(new View.OnClickListener() 
			{			
				@Override
				public void onClick(View v) 
				{
					LockApp lock = new LockApp(MainActivity.this);
					if(lock.isLockEnabled())
					{
						lock.lockScreen();
						
						lock.unlock();
					}
					else
					{
						toggleEditMenu();						
					}

						
				}
			});
			
		
		    // Runs once while the menu is built, so the lock button matches the current lock state
		    // from the start.
		    LockApp lock = new LockApp(this);
		    lock.setLockIcon();
		    
			btnLock.setOnClickListener(new View.OnClickListener() 
			{			
				@Override
				public void onClick(View v) 
				{
					LockApp lock = new LockApp(MainActivity.this);
					
					if(lock.isLockEnabled())
					{
						lock.lockScreen();
						
						lock.unlock();
					}
					else
					{
						// Turning the lock on also slides the bottom menu away and hides the
						// navigation bar.
						lock.setLock();
						showClockMenu(false, true);		
					}
	
				}
			});		
			
	}


	/**
	 * Starts another app through an implicit action. The START_FLASHLIGHT extra carries whether
	 * the full app was bought.
	 */
	private void startLedApp()
	{
		
		try
		{
			Intent ledIntent = new Intent("com.reptilemobile.START_FLASHLIGHT");
			boolean isBougthFullApp = buyLibrary.isAppBought();

	            if(isBougthFullApp) 
	            {
	            	//Added as extra
		            ledIntent.putExtra("START_FLASHLIGHT", true);
	            }
	            else
	            {
	            	ledIntent.putExtra("START_FLASHLIGHT", false);
	            }
	            
			startActivity(ledIntent);  
		}
		catch(NullPointerException e)
		{
            Log.e(e.getMessage(),e.getMessage());
            e.printStackTrace();
		}
	}
	
	/**
	 * Back is handled in a fixed order: resize mode first, then the edit menu, then the bottom
	 * menu. Because || stops at the first true value, closing the edit menu leaves the bottom menu
	 * alone. Only when nothing was closed does the default back behaviour run.
	 */
	@Override
	public void onBackPressed()
	{
		if(isResizeClockVisible) finishResizeMode();
		else if(closeEditMenu() || closeClockMenu())
		{
			//Do nothing. Menu closed
		}
		else super.onBackPressed();		
	}

	
	/**
	 * Returns true only when it actually hid the edit menu.
	 */
	public boolean closeEditMenu()
	{
		boolean closed = false;
		if(isEditMenuVisible)
		{
			showEditMenu(false);
			closed = true;
		}
		return closed;
	}

	/**
	 * Starts true because the bottom menus start on screen. showClockMenu only animates when this
	 * flag changes.
	 */
	public boolean isBottomMenuVisible =true;
	/**
	 * Returns true when it hid the bottom menu. It returns false when the menu was already hidden
	 * or when hiding it threw an exception.
	 */
	public boolean closeClockMenu()
	{
		boolean closed = true;
		
		try{
		if(isBottomMenuVisible) showClockMenu(false, true);
		else closed = false;

		
		}catch (Exception ex)
		{
			Log.e(Consts.LOG_TAG, "Can't close clock menu!");
			closed = false;
		}
		return closed;
	}
	
	/**
	 * Unregisters the receiver that onResume registers. Then, if a lock is enabled, it goes
	 * through the same lockScreen then unlock calls as the buttons.
	 */
	@Override 
	protected void onStop()
	 {  
		unregisterReceiver();	 
		
		LockApp lock = new LockApp(MainActivity.this);
		if(lock.isLockEnabled())
		{
			lock.lockScreen();
			
			lock.unlock();
		}
		
		   super.onStop();
	}
	
 
 	/**
 	 * Stops everything started in onResume: parallax, the hide and lock timers, and the background
 	 * animation. It also restores automatic brightness if it had been switched off.
 	 */
 	@Override
	protected void onPause() 
	{
		super.onPause();
		
		flBgContainer.stopParallax();		
		setAutoHiding(false);		
		bgUtil.stopBgAnimation();
		
		bringBackAutoBrightness();
	}
	
	
	public void showChangeLog() 
	{
		Intent chaneLogIntent = new Intent(this, ChangeLogActivity.class);
		startActivity(chaneLogIntent);		
	}
	
	
	/**
	 * Home is consumed without doing anything. Other items still go to the superclass, but this
	 * method returns false for them whatever the superclass returns.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
    	{
        case android.R.id.home:	
            return true;
            
        default:
        {
            super.onOptionsItemSelected(item);	
            return false;
        }
    	}
	}

	/**
	 * Switches between level 5 and level 100 using setBrightnessMode. The check for
	 * currentBrightness is made on the raw preferences file named prefs. For example, with no
	 * stored level the first press sets 5 and mode 0, the next press 100 and mode 1, and the next
	 * 5 again.
	 */
	public void toggleBrightness() 
	{	
	
		SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
		if(prefs.contains("currentBrightness"))
		{
			this.prefs.getFloat("currentBrightness", 80);

			int setBrightnessMode = this.prefs.getInt("setBrightnessMode", 0);
			
			if(setBrightnessMode==1)
			{
				//Set brightness small
				Calc.setBrightness(5, getWindow());
				
				this.prefs.setFloat("currentBrightness", 5);
				this.prefs.setInt("setBrightnessMode", 0);
				
			}
			else
			{
				Calc.setBrightness(100, getWindow());		
				
				this.prefs.setFloat("currentBrightness", 100);
				this.prefs.setInt("setBrightnessMode", 1);
				
			
			}							
		}
		else
		{
			Calc.setBrightness(5, getWindow());	
			this.prefs.setFloat("currentBrightness", 5);
			this.prefs.setInt("setBrightnessMode", 0);
		}
		
		
	}

	/**
	 * With nothing stored, NIGHT_MODE counts as true, so the first press turns night mode off.
	 */
	public void toggleNightMode()
	{
		boolean state = prefs.getOrSetBoolean("NIGHT_MODE", true);
		
		boolean nightModeOn = state ? false : true;  
			
		turnOnNightMode(nightModeOn);			
	}
	
	/**
	 * Night mode on sets brightness 5, stops the background animation and fades the overlay in.
	 * Off sets brightness 100, restarts the animation and fades the overlay out. Both branches
	 * store the level and mode that toggleBrightness and setInitBrightness read later.
	 */
	public void turnOnNightMode(boolean nightModeOn)
	{
		if(nightModeOn)
		{
		//Night mode on
			//Daylight off
			Calc.setBrightness(5, getWindow());
			
			// Mode 0 here and 1 in the off branch, so toggleBrightness's next press changes the
			// level: to 100 after night mode on, to 5 after night mode off.
			prefs.setFloat("currentBrightness", 5);
			prefs.setInt("setBrightnessMode", 0);
			
			prefs.setBoolean("NIGHT_MODE", true);			

			bgUtil.stopBgAnimation();
			Anim.setAnimAlpha(ivShader, Consts.ANIM_ALPHA_MS, 0, 1, this);
		}
		else
		{
		//Night mode off
			Calc.setBrightness(100, getWindow());			

			prefs.setFloat("currentBrightness", 100);
			prefs.setInt("setBrightnessMode", 1);
			
			prefs.setBoolean("NIGHT_MODE", false);
			
			Anim.setAnimAlpha(ivShader, Consts.ANIM_ALPHA_MS, 1, 0, this);
			// Stays false for the length of the fade; the delayed runnable below then sets it back
			// and forces alpha to 0.
			canChangeShader = false; 
			bgUtil.startBgAnimation(this);

			// The delay equals the fade time, so alpha is reset to 0 only once the fade has run
			// its course.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() 
			{				
				@Override
				public void run() 
				{
					canChangeShader = true;
					ivShader.setAlpha(0);					
				}
			}, Consts.ANIM_ALPHA_MS);
		}				
	}

	/**
	 * Tracks the right-hand edit menu. showEditMenu and closeEditMenu read and set it.
	 */
	public boolean isEditMenuVisible = false;
	private ViewGroup editMenu = null;

	
	public void initOverflowMenu()
	{
		View ibHelp = findViewById(R.id.ibOverflowHelp);
		View ibClockOptions = findViewById(R.id.ibOverflowClock);
		View ibThemes = findViewById(R.id.ibOverflowColor);		
		View ibFont = findViewById(R.id.ibOverflowFont);
			

		//Open manual
		ibHelp.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(MainActivity.this, HelpActivity.class));			
			}
		});
		
	
		//Open options
		ibClockOptions.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				
				try
				{
					Intent intent = new Intent(MainActivity.this, ClockOptions.class);
					
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
			    	startActivity(intent);
				}catch (WindowManager.BadTokenException e) 
				{
	                Log.e(e.getMessage(), e.getMessage());
	                e.printStackTrace();    
				}

			}
		});
	
		
		//Open themes
		ibThemes.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				//Open theme main options
				Intent intent = new Intent(MainActivity.this, ThemeMainOptions.class);
		    	// The result comes back in onActivityResult under RESULT_THEME_ACTV, where a
		    	// RESIZE_CLOCK command starts resize mode.
		    	startActivityForResult(intent, Consts.RESULT_THEME_ACTV);							

			}
		});	
		
		
		//Select font
		ibFont.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				Intent chooseFont = new Intent(MainActivity.this, FontSelect.class);			
				MainActivity.this.startActivity(chooseFont);	
				
			}
		});		
											
	}

	//Show wizard activity startActivity if it's the first time
	public void showTutorialIfNeeded() 
	{
		// Checked on every onResume. The tutorial keeps opening until something else stores true
		// under KEY_USER_SAW_TUTORIAL.
		boolean userSawTutorial = prefs.getBoolean("KEY_USER_SAW_TUTORIAL", false);
		
		if(!userSawTutorial)
		{	
			startActivity(new Intent(getApplicationContext(), WelcomeTutorialWizardActivity.class));


		}
		
	}
	
	/**
	 * mHandler carries both clock auto-hide tasks, so either task can be cancelled on its own. The
	 * other two handlers each carry one task.
	 */
	Handler mHandler = new Handler();
	Handler mHandlerHideActionBar = new Handler();

	Handler mHandlerAutoLock = new Handler();
	
	//Fade out the shader if night mode is off
	Runnable brightenIfNeeded = new Runnable() 
	{
		// Fades from the overlay's current alpha to 0 only when night mode is off. View.getAlpha
		// needs API 11, which is why the API check comes first.
		@Override
		public void run() 
		{
			try
			{
				boolean isNightModeOn = prefs.getBoolean("NIGHT_MODE", false);
				
				if(Consts.isApi11OrHigher() && !isNightModeOn && ivShader.getAlpha()!=0)
				{
					Anim.setAnimAlpha(ivShader, Consts.ANIM_ALPHA_MS, ivShader.getAlpha(), 0, getApplicationContext());
				}
			}
			catch(Exception e)
			{
				Log.i(Consts.LOG_TAG, "Can't set briogtness of shader...");
			}
		}
	};
	

	
	/**
	 * updateAutoHideSettings first shows everything and schedules the timers, then all four are
	 * removed. The result is a fully shown screen with no hide or lock task pending.
	 */
	public void cancelAutoHide()
	{
	    //cancel auto hiding
	    updateAutoHideSettings();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.removeCallbacks(mUpdateDateTimeTask);
		mHandlerHideActionBar.removeCallbacks(mUpdateTimeTaskHideActionBar);	
		mHandlerAutoLock.removeCallbacks(mUpdateTimeTaskAutoLock);
	}	
	
	
	/**
	 * ACTION_TIME_TICK and ACTION_BATTERY_CHANGED only reach receivers registered in code, which
	 * is why this is done here rather than in a manifest. It is called from onResume and paired
	 * with unregisterReceiver in onStop.
	 */
	public void registerReceiver()
	{
    	 IntentFilter mIntentFilter = new IntentFilter();  
         
    	 mIntentFilter.addAction(Intent.ACTION_TIME_TICK);  
         mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED); 
         mIntentFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
         mIntentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
         
         registerReceiver(clockTick, mIntentFilter);	
				
	}
    
	/**
	 * Unregistering a receiver that is not registered throws, so the failure is caught and only
	 * logged.
	 */
	public void unregisterReceiver()
	{
		try
		{
			unregisterReceiver(clockTick);
		}catch(Exception e)
		{
			Log.e(Consts.LOG_TAG, "Can't unregister receiver");
		}
     
	}
	
	/**
	 * One BatteryInfo instance, built with this activity, handles every action in the filter.
	 */
	private BroadcastReceiver clockTick = new BatteryInfo(this);
	public Handler turnOffBlurHandler = new Handler();	
	
	
	/**
	 * showTopStatusBar is the latest preference; isStatusBarShown is the style that was applied
	 * when this activity was created.
	 */
	boolean showTopStatusBar = false;
	boolean isStatusBarShown = false;
	
	
	/**
	 * A theme can only be chosen before creation, so a changed status bar preference finishes this
	 * instance and starts a new one. Its onCreate then applies the matching style.
	 */
	private void checkThemeChange()
	{
		showTopStatusBar = prefs.getBoolean("SHOW_TOP_STATUS_BAR", false);
			
		//Recreate activity
		if(isStatusBarShown!=showTopStatusBar)
		{
			finish();
			
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);			
		}	
	}
	
	/**
	 * Sets isStatusBarShown to match the chosen style, so checkThemeChange can later tell whether
	 * the preference has changed.
	 */
	private void updateTheme()
	{

		
		//Check theme
		showTopStatusBar = prefs.getBoolean("SHOW_TOP_STATUS_BAR", false);
		if(showTopStatusBar)
		{
			setTheme(R.style.Theme_Clock_Main_WithStatus);
			isStatusBarShown = true;
		}
		else
		{
			setTheme(R.style.Theme_Clock_Main);
			isStatusBarShown = false;
		}
	}
	

	

	
	/**
	 * These stay null until the init methods called from onCreate fill them in.
	 */
	Runnable mUpdateTimeTask = null;
	Runnable mUpdateDateTimeTask = null;
	Runnable mUpdateTimeTaskHideActionBar = null;
	Runnable mUpdateTimeTaskAutoLock = null;
	
	/**
	 * After the delay, hides the alarm and battery lines if their auto-hide preferences are on,
	 * both of which default to on. Nothing is hidden while resize mode is open.
	 */
	public void initAutoHide()
	{	
		mUpdateTimeTask = new Runnable() 
	       {
	           public void run() 
	           {
	        	  try
	        	  {
	        		
	        		  // if resize mode do not do it
	        		  if(!isResizeClockVisible)
	        		  {
        		  			PrefsSwitch prefs = new PrefsSwitch(MainActivity.this);
        		  			        		  			
        		  			boolean isAutoHideOn = prefs.getBoolean("isAutoHideOn", true);
        		  		    boolean isAutoHideBatery = prefs.getBoolean("KEY_AUTOHIDE_BATTERY", true);
        		  		  	
        		  			if(isAutoHideOn) nightClockView.showAlarm = false;	
        		  			if(isAutoHideBatery) nightClockView.showBattery = false;	
        	        		
        	        		nightClockView.refreshWholeView();
	        		  }
	        		
	        	  	}
	        	  	catch(NullPointerException n)
	        	  	{
	        		  n.printStackTrace();
	        	  	}
		          	catch (Exception e) 
		    		{
		          		e.printStackTrace();
		    		}
	           }	       
	       };	
	}
	
	/**
	 * The early return in resize mode still runs the finally block, so the view is refreshed
	 * either way.
	 */
	public void initAutoHideDate()
	{
		   //Auto hide date
		   mUpdateDateTimeTask = new Runnable() 
	       {
	           public void run() 
	           {
	        	  try
	        	  {
	        		  // if resize mode do not do it
	        		  if(isResizeClockVisible) return;
	        		  
	        		  PrefsSwitch prefs = new PrefsSwitch(MainActivity.this);
	        		  boolean isAutoHideOn = prefs.getBoolean("isDateAutohide", false);
	        	
    	        		
	        		  if(isAutoHideOn) nightClockView.showDate = false;
	        		  
	        	  }
	        	  catch(NullPointerException n)
	        	  {
	        		  n.printStackTrace();
	        	  }
	        	  catch (Exception e)
	        	  {
	        		  e.printStackTrace();
	        	  }
	        	  finally
	        	  {
	        		  nightClockView.refreshWholeView();
	        	  }
	           }	       
	       };	
		
	}
	
	/**
	 * Resets the screen as after user activity: shows the bottom menu, the alarm and battery
	 * lines, and the date when its line is enabled. It then restarts each hide timer and the
	 * auto-lock timer. A redraw happens only if something hidden became visible; for example, a
	 * battery line hidden by the timer sets reInitScreen. On any exception it logs and starts a
	 * new MainActivity.
	 */
	public void updateAutoHideSettings()
	{
	
	   if(canShowMenu)
	   {
           try
           {
	        	PrefsSwitch prefs = new PrefsSwitch(this);
	        	
	        	boolean isAutoHideDateVisible = prefs.getBoolean("isDateLineVisible", true);
	        	boolean isAutoHideOn = prefs.getBoolean("isAutoHideOn", true);
	        	boolean isAutoHideDateOn = prefs.getBoolean("isDateAutohide", false);
	        	boolean isAutoHideBatery = prefs.getBoolean("KEY_AUTOHIDE_BATTERY", true);
	         	
	        	prefs.getBoolean(Consts.KEY_CHARGING, false);

				boolean reInitScreen = false;

				if(isAutoHideOn || isAutoHideBatery )
		        {
					// Removing before posting keeps a single pending task and moves its deadline
					// to now plus TIME_TO_HIDE on every call.
					mHandler.removeCallbacks(mUpdateTimeTask);	
					mHandler.postDelayed(mUpdateTimeTask, Consts.TIME_TO_HIDE);			        	   
		        }
	
				if(isAutoHideDateOn)
		        {
					mHandler.removeCallbacks(mUpdateDateTimeTask);	
					mHandler.postDelayed(mUpdateDateTimeTask, Consts.TIME_TO_HIDE_DATE);	
		        }
				
				// Passing true for checkFull also shows the navigation bar again on API 14 and
				// higher.
				showClockMenu(true, true);
				
				if(!nightClockView.showAlarm) reInitScreen = true;	
				nightClockView.showAlarm = true;

				
				if(!nightClockView.showBattery) reInitScreen = true;							
				nightClockView.showBattery = true;				

				if(isAutoHideDateVisible) 
				{
					if(!nightClockView.showDate) reInitScreen = true;		
					nightClockView.showDate = true;
				}

				
				//Cancel hiding
				mHandlerHideActionBar.removeCallbacks(mUpdateTimeTaskHideActionBar);
				mHandlerHideActionBar.postDelayed(mUpdateTimeTaskHideActionBar, Consts.TIME_TO_HIDE_ACTIONBAR);
				
				mHandlerAutoLock.removeCallbacks(mUpdateTimeTaskAutoLock);
				mHandlerAutoLock.postDelayed(mUpdateTimeTaskAutoLock, Consts.TIME_TO_LOCK);
	            	
	            	if(reInitScreen)
	            	{	            	
		            	nightClockView.refreshWholeView();
	            	}
			} 
            catch (Exception e) 
			{
				Log.e(Consts.LOG_TAG, "Can;t autohide action bar");
				restartActv();
				
			}	
	   }

	}


	/**
	 * The runnable slides the bottom menu away once TIME_TO_HIDE_ACTIONBAR passes with no reset.
	 */
	public void initAutoHideActionBar() {
		   //Auto hide actionbar
		   mUpdateTimeTaskHideActionBar = new Runnable() 
	       {
	           public void run() 
	           {
	        	  try
	        	  {
		        		showClockMenu(false, true);			        		
	        	  }
	        	  catch(NullPointerException n)
	        	  {
	        		  n.printStackTrace();
	        	  }
	        	  catch (Exception e)
	        	  {
	        		  e.printStackTrace();
	        	  }
	           }	       
	       };	  
	       
		   
	}
	
	/**
	 * The runnable asks LockApp to lock automatically once TIME_TO_LOCK passes with no reset; a
	 * failure is only logged.
	 */
	public void initAutoLock()
	{
		   //Auto lock app
		   mUpdateTimeTaskAutoLock = new Runnable() 
	       {
	           public void run() 
	           {
	        	  try
	        	  {
	        		  LockApp lock = new LockApp(MainActivity.this);
	        		  lock.setLockAutomatically();
	        	  }
	        	  catch (Exception e)
	        	  {
	        		  Log.e(Consts.LOG_TAG, "Can't auto lock app");
	        	  }
	           }	       
	       };	 
		
	}
	
	/**
	 * Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK. This
	 * instance is not finished here.
	 */
	private void restartActv()
	{
		Context ctx = getApplicationContext();
		if(ctx!=null)
		{
			Intent intent = new Intent(ctx, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);				
		}		
	}

	
	/**
	 * Sets the window brightness back to the level saved by setInitBrightness, using 80 if it
	 * cannot be read, then calls ShareHelper.
	 */
	@Override
	public void onDestroy() 
	{	
		super.onDestroy();
		
		if(this.getSharedPreferences("prefs", MODE_PRIVATE).contains("userBrightness"))
		{
			//Change brightness back to how it was
			float userBrightness = prefs.getFloat("userBrightness", 80);
			Calc.setBrightness(userBrightness, getWindow());
			
		}
		

		//Start activity to share
		ShareHelper.startShareActv(true, getApplicationContext());
		

		
	}
	
	
	/**
	 * Stores a marker string next to the state the superclass saves.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		//Here you can save the state of your current activity
	    // Always call the superclass so it can save the view hierarchy stat
	    savedInstanceState.putString("MainActivity", "NightAlarmDisplay");
	    
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	
	 /**
	  * Builds a dialog that cannot be cancelled. OK just dismisses it; the learn-more button opens
	  * the help address after its language and region have been filled in.
	  */
	 private Dialog createDialog(int titleId, int messageId) 
	 {
		String url = getString(R.string.help_url);
		url = replaceLanguageAndRegion(url);
		
		final Uri uri = Uri.parse(url);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
			.setTitle(titleId)
			.setIcon(android.R.drawable.stat_sys_warning)
			.setMessage(messageId)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, null)
			.setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() 
			{				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);						
				}
			});
		

		return alertDialogBuilder.create();
	 }
	 
	 /**
	  * Fills in placeholders from the default locale. For example, with language en and country
	  * US, "%lang%/%region%" becomes "en/us". Strings without either placeholder come back
	  * unchanged.
	  */
	 private String replaceLanguageAndRegion(String str) 
	 {
	     // Substitute language and or region if present in string
	     if (str.contains("%lang%") || str.contains("%region%")) 
	     {
	         Locale locale = Locale.getDefault();
	         str = str.replace("%lang%", locale.getLanguage().toLowerCase());
	         str = str.replace("%region%", locale.getCountry().toLowerCase());
	     }
	     return str;
	}

	 /**
	  * Acts only when visibility really changes, so repeated calls do not restart the animation.
	  * The left menu slides between offsets -1 and 0 and the right menu between 1 and 0. Hiding
	  * also closes the edit menu. checkFull decides whether the navigation bar follows the menu on
	  * API 14 and higher; resize mode passes false.
	  */
	 public void showClockMenu(boolean isVisible, boolean checkFull)
	 {
		 
		 getSupportActionBar();
		 
		 	if(isVisible)
		 	{
				if(!isBottomMenuVisible)
				{					
					isBottomMenuVisible = true;
		
					Anim.setAnimSlideHorizontal(menuLeftBottom, -1f, 0, 500, false, this);     		
		 	
					Anim.setAnimSlideHorizontal(menuRightBottom, 1f, 0, 500, false, this);
		
					if(Consts.isApi14OrHigher())
					{
						if(checkFull)
						{
				        	View decorView = this.getWindow().getDecorView(); 
				        	decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
						}
					}						
	        	 }
		 	}
		 	else
		 	{
				if(isBottomMenuVisible)
				{
					isBottomMenuVisible = false;
					
					Anim.setAnimSlideHorizontal(menuLeftBottom, 0, -1f, 500, true, this);     		
			 	
					Anim.setAnimSlideHorizontal(menuRightBottom, 0, 1f, 500, true, this);
					
					if(isEditMenuVisible) showEditMenu(false);		
					
					if(Consts.isApi14OrHigher())
					{
						if(checkFull)
						{
				        	View decorView = this.getWindow().getDecorView(); 					        	
				        	decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); 
						}
					}						
				}
		 	}
	
	 }
	 
	 private Handler handler = new Handler();
	      
   
	   /**
	    * Order matters. Background and theme are checked before any drawing, and NIGHT_MODE is
	    * applied before setInitBrightness reads currentBrightness. turnOffAutoBrightness records
	    * the system mode before the window brightness is set.
	    */
	   @Override
	   public void onResume() 
	   {
	   		super.onResume();
	 
			//Do not lock the screen
	   		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  

			setAutoHiding(true);

			

			//Register receiver for time and battery
			registerReceiver();
	
			// Parallax is set up again before it starts, so it picks up the current sensor and
			// view state after a pause.
			flBgContainer.initParallax(); flBgContainer.startParallax();	

			//Check if statusbar needs hiding or showing
			checkThemeChange();
			
	    	// The background is reloaded only when BgUtil reports a change; KEY_BG_CHANGED is
	    	// cleared further down once the colour is applied.
	    	if(bgUtil.isBgDifferent()) bgUtil.setBg();
			
	    
			//check night mode
			boolean isNight = prefs.getBoolean("NIGHT_MODE", true);
			
			// The animation is stopped first and restarted only outside night mode, so in night
			// mode it is left stopped.
			bgUtil.stopBgAnimation();
			if(!isNight) 	bgUtil.startBgAnimation(this);
		    
	    	

			Theme theme = Theme.getCurrentTheme(getApplicationContext());	    	
	    	Theme.logTheme(theme); 

	    	            
	        //Check auto-show tutorial
	        showTutorialIfNeeded();
  		    		  		    
	        // Gets the next alert that will trigger, then sets the
	        // time on the clock.
	        Alarms.setNextAlert(this);
	        
	        //update autohides
	        updateAutoHideSettings();

	        setBgColor();
			
			prefs.setBoolean(BgUtil.KEY_BG_CHANGED, false);
	        
	        //Shader settings, update here
	        final int bgType = prefs.getInt("backgroundType", BgUtil.BG_TYPE.NONE.ordinal());
	        
	        boolean isComets = prefs.getBoolean("ANIM_COMETS_ENABLED", false);   
	        boolean isBubbles = prefs.getBoolean("ANIM_BUBBLE_ENABLED", false);
	        boolean isStars = prefs.getBoolean("ANIM_STAR_ENABLED", false);
	        
	        
	        boolean isNightModeOn = prefs.getOrSetBoolean("NIGHT_MODE", true);
	        

            //Shader and night mode button only with a background or animations
	        if(bgType!=BgUtil.BG_TYPE.NONE.ordinal() || isBubbles || isComets || isStars)
	        {   	        		
	        	//Init mask
	        	ivShader.setVisibility(View.VISIBLE);         	

	        	
	        	// Runs on every resume that has a background or an animation. It writes
	        	// currentBrightness as 5 or 100, which setInitBrightness below then applies to the
	        	// window.
	        	turnOnNightMode(isNightModeOn);

	        	
	            btnNightMode.setVisibility(View.VISIBLE);
	        }
	        else
	        {  	    
	         	// With a plain colour and no animations there is no overlay and no night mode
	         	// button. Brightness then comes from whatever currentBrightness already holds.
	         	ivShader.setVisibility(View.GONE);
	            btnNightMode.setVisibility(View.GONE);	        	      
	        }  
	        
	        
	        
	        // Sizes are recalculated before the full redraw so the redraw uses the current
	        // dimensions.
	        nightClockView.refreshSizes();
	        nightClockView.refreshWholeView();

	
	        //Turn off auto brightness
	        turnOffAutoBrightness();
	        
	        //Set brightness to user one because we turned off auto
	    	setInitBrightness();
	  	 
	    }

	   /**
	    * Runs when the activity handles a configuration change itself instead of being recreated.
	    * It restarts the auto-hide timers, re-initialises parallax and the background animation,
	    * and re-measures the clock.
	    */
	   @Override
	    public void onConfigurationChanged(Configuration newConfig)
	    {
	        super.onConfigurationChanged(newConfig);
	        
	       
	   		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
	        
	        updateAutoHideSettings();	        
	        
	    	flBgContainer.initParallax();
	    
			//check night mode
			boolean isNight = prefs.getBoolean("NIGHT_MODE", true);
			
			bgUtil.stopBgAnimation();
			if(!isNight) 	bgUtil.startBgAnimation(this);

			nightClockView.refreshSizes();
			nightClockView.refreshWholeView();
	    }

	/**
	 * The main layout takes the stored colour, black by default; getOrSetInt is given that
	 * default.
	 */
	public void setBgColor() 
	{
		int bgColor = prefs.getOrSetInt("bgColor",Color.BLACK);
		
		View LayoutMainClock = findViewById(R.id.rlMain);
		
		LayoutMainClock.setBackgroundColor(bgColor);
		
	}



	/**
	 * The key joins "infoPosition", the font name and the screen orientation, so each font and
	 * orientation pair has its own stored position. The value is written back so the key exists
	 * afterwards, holding 0 when it was missing.
	 */
	public void setInfoLineCurrent() 
	{
		String clockFont =  prefs.getString("KEY_TEXT_FONT", "fontLCD");

		int infoPosition = prefs.getInt("infoPosition"+clockFont+HardwareUtil.getScrOrientation(this), 0);
		setInfoLineonValue(infoPosition);
		prefs.setInt("infoPosition"+clockFont+HardwareUtil.getScrOrientation(this), infoPosition);		

	}
	
	public void setInfoLineonValue(int infoPosition)
	{
		
		
	}
	
	/**
	 * Moves each colour channel toward 255 by the given fraction and keeps alpha. For example, red
	 * 100 with percent 0.5 gives 100 + 155 × 0.5 = 177.5, cast to 177. A percent of 0 leaves the
	 * colour as it is and 1 gives white.
	 */
	int getBrighterColor(int color, float percent)
	{
		
		int alpha =  Color.alpha(color);
        int red =  Color.red(color);
        int green =  Color.green(color);
        int blue =  Color.blue(color);
        
        red = (int) (red + ((255-red) * percent));
        green = (int) (green + ((255-green) * percent));
        blue = (int) (blue + ((255-blue) * percent));
    
        return Color.argb(alpha, red, green, blue);
		
	}
	
	/**
	 * Handles three request codes. A photo result goes to setSelectedPhoto, and a device-admin
	 * result turns the lock on. A theme result may carry a command name. Enum valueOf throws for a
	 * name it does not know.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) 
	{

	    super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

	    switch(requestCode) 
	    {
		    case Consts.SELECT_PHOTO:
		    	
		    	 if (resultCode == RESULT_OK) 
		    	 {		                  
	                Uri selectedImage = imageReturnedIntent.getData();
	                Toast.makeText(this, "BG", Toast.LENGTH_LONG).show();

	                setSelectedPhoto(selectedImage);
	                 
		    	 }
		    	break;
		        
		    case Consts.RESULTS_ADD_APP_ADMIN:
		    	
		    	 if (resultCode == RESULT_OK) 
		    	 {
		    		 LockApp lock = new LockApp(this);
		    		 lock.setLock();

		    	 }		
				break;
		        
		    case Consts.RESULT_THEME_ACTV:
		    	
		    	 if (resultCode == RESULT_OK) 
		    	 {
		    		 
		       		//Get result
		    		 if(imageReturnedIntent!=null)	
		    		if(imageReturnedIntent.hasExtra("RESULT_THEME_CMD"))
		    		 {
		    			//What we got
		    			 Consts.ThemeCmd cmd = Consts.ThemeCmd.valueOf(imageReturnedIntent.getStringExtra("RESULT_THEME_CMD")); 

		    			 // RESIZE_CLOCK is the only command acted on; every other command is
		    			 // ignored.
		    			 switch (cmd) 
		    			 {
	    				 	case RESIZE_CLOCK:  		

	    				 		startResizeMode();
	    				 		break;
							default:
								break;
						}
		    		 }


		    	 }	
		    	 
				break;	   
				
			default:
				break;		        
	    }
	}

	//The image selected from the gallery
	private void setSelectedPhoto(Uri selectedImage)
	{
		InputStream imageStream = null;
		
		try
		{
			// The stream is closed on the normal path below; the out-of-memory branch closes it
			// itself, because decodeStream failed before that close was reached.
			imageStream = getContentResolver().openInputStream(selectedImage);

			BitmapFactory.decodeStream(imageStream);

			imageStream.close(); 
		
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			
		}
		catch(OutOfMemoryError e) 
		{
    		// Tells the user the image was too large for memory; then the stream that the failed
    		// decode left open is closed.
    		HardwareUtil.showToastIfCan(this, getResources().getString(R.string.out_of_memory));
			if (imageStream != null)
			{
				try { imageStream.close(); } catch (IOException closeError) { closeError.printStackTrace(); }
			}
		}
  
	}	
    
	//Toggle right edit menu
    public void toggleEditMenu() 
    {
       	// Flips the state recorded in isEditMenuVisible.
       	boolean isVisible = !isEditMenuVisible;
       	showEditMenu(isVisible);       		
	}


	/**
	 * Unlike showClockMenu, this animates on every call even when the menu is already in the
	 * requested state. The hidden position is offset 1.1.
	 */
	public void showEditMenu(boolean isVisible) 
	{
		
	
		if(isVisible)
		{
			isEditMenuVisible=true;
			Anim.setAnimSlideHorizontal(editMenu, 1.1f, 0, 300, false, this);
			
		}
		else
		{
			isEditMenuVisible=false;						
			Anim.setAnimSlideHorizontal(editMenu, 0, 1.1f, 300, true, this);
	
		}		
	}
	/**
	 * HostActivity gets the main clock layout from this method.
	 */
	@Override
	protected int getContentAreaLayoutId() 
	{
		return R.layout.activity_main;
	}
	@Override
	protected void setAnimationFinish() 
	{

	}	
	
	
	/**
	 * Posted so it runs after the current callback returns, such as onActivityResult. It adds the
	 * fragment, slides its container up, blocks the auto-hide reset through canShowMenu, and hides
	 * both menus without touching the system bars.
	 */
	public void startResizeMode()
	{
		Handler h = new Handler();
		h.post(new Runnable() {
			
			@Override
			public void run() 
			{

					resizeFragment = new FragmentResizeClock();
				    FragmentManager fragmentManager = getSupportFragmentManager();
				    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				    fragmentTransaction.add(R.id.menu_resize_clock, resizeFragment);
				 
				    fragmentTransaction.commit();	
				    
				    RelativeLayout master = (RelativeLayout) findViewById(R.id.menu_resize_clock);
				    
				    Anim.setAnimSlideVertical(master, 1f, 0f, 300, false, getApplicationContext());

					canShowMenu = false;
					
					isResizeClockVisible = true;

		
					showEditMenu(false);
					showClockMenu(false, false);
					

			}

			
		});
	}

	/**
	 * Slides the resize panel down and removes the fragment only after HIDE_RESIZE_MENU_MS, so the
	 * slide finishes first. The flags are reset at once, so the menu and timers come back at the
	 * same moment.
	 */
	public void finishResizeMode() 
	{	
	    RelativeLayout master = (RelativeLayout) findViewById(R.id.menu_resize_clock);
	    
	    //Hide it
	    Anim.setAnimSlideVertical(master, 0f, 1f, Consts.HIDE_RESIZE_MENU_MS, false, this.getApplicationContext());
	    
	    //Remove it
	    Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
			
			@Override
			public void run() 
			{
		    	if(resizeFragment!=null)
		    	{
				    FragmentManager fragmentManager = getSupportFragmentManager();
				    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				    fragmentTransaction.remove(resizeFragment);
				    fragmentTransaction.commit();	    		    		    		
		    	}
			}
		}, Consts.HIDE_RESIZE_MENU_MS);
	    
		// canShowMenu must be true before updateAutoHideSettings runs, or that call would do
		// nothing.
		canShowMenu = true;					
	    isResizeClockVisible = false;		
		
	    //Re-init menu
	    showClockMenu(true, false);
	    updateAutoHideSettings();

	}
	/**
	 * Set by startResizeMode. finishResizeMode removes it only when it is not null.
	 */
	Fragment resizeFragment;
}
