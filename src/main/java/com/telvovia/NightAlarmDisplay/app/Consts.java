/*
 * Constants shared across the app: preference key names with their default values, time spans in
 * milliseconds, size and position limits, page, result and notification ids, background image
 * names and a few enums. Static helpers compare the device's Android API level against a given
 * number. ColorMainOptions, for one, reads its colour keys from here and stores
 * KEY_PERIOD_CLOCK_COLOR as a marker value.
 */
package com.telvovia.NightAlarmDisplay.app;

import android.os.Build;

import com.telvovia.NightAlarmDisplay.app.main.MainActivity;

public class Consts {

	public static enum Edge
	{
		TOP,
		BOTTOM,
		LEFT,
		RIGHT,
		NONE,
	};
	
	public static enum ThemeCmd
	{
		RESIZE_CLOCK
	}
	
	public static enum Direction 
	{
		UP,
		DOWN,
		LEFT,
		RIGHT,
		NONE
	}
    
	public static enum APP_COLOR
	{
		BLUE,
		PURPLE,
		GREEN,
		ORANGE,
		RED
	}
	
	public static boolean isApi9OrHigher()
	{
		return isApiEqualOrHigherThen(9);
	}
	
	public static boolean isApi11OrHigher()
	{
		return isApiEqualOrHigherThen(11);
	}
	

	public static boolean isApi14OrHigher()
	{
		return isApiEqualOrHigherThen(14);
	}
	
	/**
	 * True when SDK_INT is at least apiNmb; for example, on an API 16 device an argument of 14
	 * gives true, since 16 >= 14. The three fixed helpers above delegate here with 9, 11 and 14.
	 */
	public static boolean isApiEqualOrHigherThen(int apiNmb)
	{
		return Build.VERSION.SDK_INT >= apiNmb;
	}
	
    /**
     * Makes the same comparison as isApiEqualOrHigherThen, so both give the same answer for the
     * same argument.
     */
    public static boolean isApiOrHigher(int apiNr) 
    {
        return Build.VERSION.SDK_INT >= apiNr;
    }
	
	
	public static final boolean
	       KILL_IT     									= false;
	
	
	public static final String DEFAULT_FONT  									= "fontLCD",
			
						  		
							   PREMIUM_SKU  									="full_prod_001",
							   
							   BANNER_ID	   									= "YOUR_BANNER_ID",


								
								// customization
								LOG_APP_NAME 									= "Night Alarm Display",
								APP_NAME  										= "night_alarm_display",
								PREFS                 							= "prefs",
								KEY_CUSTOM_BG_CHANGED 							= "KEY_CUSTOM_BG_CHANGED",
								KEY_CLOCK_COLOR       							= "textFontColor",
								KEY_AM_PM_COLOR       							= "periodAmPmColor",
								KEY_DATE_COLOR        							= "dateColor",
								KEY_INFO_COLOR        							= "infoColor",
								KEY_BG_COLOR          							= "bgColor",
								KEY_BG_GRID_COLOR     							= "bgGridColor" ,
								KEY_PERIOD_SiZE       							= "clockPeriodSize",
								KEY_GESTURES          							= "KEY_GESTURES",
								KEY_SETTING_CHANGE    							= "userIsChangeingSettings",
								KEY_LOCK_WAS_SET      							= "KEY_LOCK_WAS_SET",
								KEY_BG_COLOR_TINT                               = "KEY_BG_COLOR_TINT",
								KEY_BG_COLOR_ALPHA                              = "KEY_BG_COLOR_ALPHA",

								IMG_ID 					= "LOCK_ENABLED",
								NIGHT_MODE 				= "NIGHT_MODE",		
							
								AUTO_LOCK 				= "AUTO_LOCK",
								SHOW_TOP_STATUS_BAR 	= "SHOW_TOP_STATUS_BAR",

								KEY_AUTOSTART 			= "startAppIfCharging",		
								KEY_BG_IMG					= "backgroundImage",
								KEY_BG_ADRESS 			= "bgAdress",
								KEY_BG_ORIENT 			= "bgOrientation",
								KEY_RATIO_SIZE 		= "KEY_RATIO_SIZE" ,
								KEY_RATIO_POSITION = "KEY_RATIO_POSITION",
								
								LOCK_ENABLED 			= "LOCK_ENABLED",
								
								
								
								KEY_TEXT_FONT 			= "KEY_TEXT_FONT",
								AUTOHIDE_BATTERY = "KEY_AUTOHIDE_BATTERY",
								
								KEY_SAW_HINT_ALARM = "KEY_SAW_HINT_ALARM",
								KEY_SAW_HINT_CLOCK = "KEY_SAW_HINT_CLOCK",
								KEY_SHOW_SHARE_ACTV = "KEY_SHOW_SHARE_ACTV",
								KEY_USER_SAW_TUTORIAL = "KEY_USER_SAW_TUTORIAL",
								
								
								ACTION_LED	= "com.reptilemobile.START_FLASHLIGHT",

								
								KEY_IS_DATE_LINE_VISIBLE = "isDateLineVisible",
								KEY_IS_DATE_AUTOHIDE = "isDateAutohide",
								KEY_BG_TYPE    					   = "backgroundType",
								KEY_CLOCK_BLUR 				   = "clockBlur",
								KEY_DATE_BLUR  					= "dateBlur",
								KEY_INFO_BLUR  					= "infoBlur",
										
							  KEY_IS_DAY_OF_THE_WEEK_VISIBLE = "showDayOfTheWeek",
							  KEY_SHOW_SECONDS = "showSecondsInClock",

							    KEY_BLINKING_SEPARATOR 	 = "showBlinkingSeparator",
		
								KEY_AUTOHIDE_ALARM = "isAutoHideOn",

								ANIM_STAR_ENABLED = "ANIM_STAR_ENABLED",
								ANIM_BUBBLE_ENABLED = "ANIM_BUBBLE_ENABLED",
								ANIM_COMETS_ENABLED = "ANIM_COMETS_ENABLED",
														
								// email pattern
								EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

			/**
			 * TIME_TO_LOCK is 10000 ms (10 s), TIME_TO_HIDE 12000 ms and TIME_TO_HIDE_ACTIONBAR
			 * 6000 ms. KEY_PERIOD_CLOCK_COLOR is compared by value against what is stored under
			 * KEY_AM_PM_COLOR, so changing it would make markers already saved read as a real
			 * colour. Speeds range from 1 to 10.
			 */
			public static final int
			
			TIME_TO_LOCK   						= 1000 * 10, // in milisec
			
			TIME_CHECK_SHADER_MS        = 1500,
		
			TIME_TO_HIDE 						= 1000 * 12,
			TIME_TO_HIDE_ACTIONBAR	 = 1000 * 6,
			
			TIME_FORMAT = 1,
			
			KEY_PERIOD_CLOCK_COLOR   = -1,

			/** Speeds, etc */
			MIN_SPEED  	  					= 1,
			MAX_SPEED          			= 10,            
			SHOW_ANIM_OBJECTS_MS	= 300 ,
			
			HIDE_RESIZE_MENU_MS     		= 300,

			DEFAULT_TRIAL_DAYS = 7,
			EXTEND_TRAIL_DAYS = 7;

			/**
			 * 1000*12 is computed as an int, 12000, and then widened; RELEASE_WAKE_LOCK is 4000
			 * ms.
			 */
			public static final long
			// in milisec
			TIME_TO_HIDE_DATE            = 1000*12,		
		
			// Wake Lock related	
			RELEASE_WAKE_LOCK    	        =   4 * 1000; // in milisec;

			/**
			 * This has no public modifier, so only classes in this package can see it.
			 */
			static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
		
		/**
		 * The position ratio runs from -2 to 12 with a default of 0, and the size ratio from 0.3
		 * to 2 with a default of 1, so each default lies inside its range.
		 */
		public static final float
		    MIN_RATIO_POSITION                   = -2f,
		    MAX_RATIO_POSITION                   = 12f,
		    DEFAULT_RATIO_POSITION               = 0f,
				
				MIN_RATIO_SIZE                       = 0.3f,
		    MAX_RATIO_SIZE                       = 2f,
		    DEFAULT_RATIO_SIZE			           	 = 1f,  
				CLOCK_RATIO_12                       = 0.50f,
				CLOCK_RATIO_24                       = 0.65f,

				/** Glow size as a fraction of the text size, default value is 7% */
				GLOW_PRC                     = 0.07f;
				
		/**
		 * 255 is the top of the 8-bit alpha channel in an Android colour int, meaning fully
		 * opaque.
		 */
		public static final int MAX_ALPHA                       = 255;            

			
		/**
		 * Declared as a Boolean object; it unboxes to true wherever a boolean is expected.
		 */
		public static final Boolean DEFAULT_KEY_GESTURES = true;
		
	
		public final static boolean DEBUG                                    = false;
		
		public static final String TAG             	 =  "NightAlarmDisplay";
		/**
		 * LOG_TAG comes from MainActivity's simple class name, so renaming that class changes the
		 * tag; TAG is a fixed string.
		 */
		public static final String LOG_TAG           =  MainActivity.class.getSimpleName();
		
		/**
		 * ANIM_ALPHA_MS is 400 ms. The codes 100, 101 and 103 differ from one another, and the
		 * page numbers run 0, 1, 2 in the order alarms, clock, timers.
		 */
		public static  final int 
					ANIM_ALPHA_MS                           = 400,
						SELECT_PHOTO 	 							    = 100,
						RESULTS_ADD_APP_ADMIN 			    = 101,
						RESULT_THEME_ACTV = 103,
								
						PAGE_NR_ALARMS 	= 0,
						PAGE_NR_CLOCK  	= 1,
						PAGE_NR_TIMERS  = 2;	
			
		public static  final String 
			KEY_SCALE = "KEY_SCALE",
	
			RESULT_THEME_CMD = "RESULT_THEME_CMD";
		
						
		
		/**
		 * The notification ids 101 and 102 must stay distinct, because posting a notification with
		 * an id that is already showing replaces it. SLIDE_BOTTOM_MS is 500 ms, and a hint delay
		 * of 0 means no wait.
		 */
		public static final int 
					MIN_PERIOD_SIZE      = 6,
					MAX_PERIOD_SIZE  			    	    = 1,
					DEFAULT_PERIOD_SIZE  			      = 3,
					
					NONE       				  = -1,

					// IDS notifications
					ID_NOTIF_ALARM             				= 101,
					ID_NOTIF_TIME_TO_SLEEP           = 102,
									
					SLIDE_BOTTOM_MS                     = 500,
									
					DELAY_TO_SHOW_HINT_MS      = 0;
						
		
		/**
		 * Three background positions, 0 to 2.
		 */
		public static final int       []
					    FREE_BG_POS  =  {0,1,2};	
	
		/**
		 * 19 image names split into groups of 6, 6 and 7, numbered bg_img1 through bg_img19 with
		 * no gaps.
		 */
		public static final String[] 
					 IMGS_IDS_1 = {"bg_img1", "bg_img2", "bg_img3", "bg_img4", "bg_img5","bg_img6"},
					 IMGS_IDS_2 = {"bg_img7", "bg_img8", "bg_img9", "bg_img10", "bg_img11","bg_img12"},
					 IMGS_IDS_3 = {"bg_img13", "bg_img14", "bg_img15", "bg_img16", "bg_img17","bg_img18", "bg_img19"};
	
		/**
		 * Defaults for the boolean keys with matching names; all are false except
		 * DEFAULT_AUTOHIDE_ALARM, DEFAULT_AUTOHIDE_BATTERY and DEFAULT_NIGHT_MODE, which are true.
		 */
		public static final boolean
		   DEFAULT_ANIM_SUPPORTED = false,
		
		   DEFAULT_ANIM_STAR_ENABLED 				 = false,
			 DEFAULT_ANIM_BUBBLE_ENABLED 			 = false,
			 DEFAULT_ANIM_COMETS_ENABLED  		 = false,
			 DEFAULT_AUTOHIDE_ALARM 				     = true,
		   DEFAULT_AUTO_LOCK            			 = false,
		   
		   DEFAULT_SHOW_TOP_STATUS_BAR  			 = false,
			 
			 DEFAULT_AUTO_START   						= false,	
		
			DEFAULT_AUTOHIDE_BATTERY = true,
			 		
			DEFAULT_AUTOHIDE_DATE   = false,
			
			 DEFAULT_NIGHT_MODE								 = true;
		
		
		
		/**
		 * The sleep-alarm action string starts with the app's package name, which keeps it apart
		 * from action strings used by other apps.
		 */
		public static final String
		
		////////////////////////////////////////////////////////////////////	
					// For IAP START ///////////////////////////////////////
			
					BASE_64_PUBLIC_KEY = 
						"YOUR_BASE_64_PUBLIC_KEY", 
		
					// For IAP END ////////////////////////////////////////
		///////////////////////////////////////////////////////////////////
	
	    ACTION_TIME_TO_SLEEP_ALARM = 
						"com.telvovia.NightAlarmDisplay.sleepAlarm.ACTION_TIME_TO_SLEEP_ALARM",
			
			ALARM_ID        = "ALARM_ID_ALARM_ID";

	    // battery widget related - START //
		public static String
	    PREFS_NAME       = "BATWIDG_PREFS",
	    KEY_LEVEL       = "BATWIDG_LEVEL",
	    KEY_CHARGING    = "BATWIDG_CHARGING",
	    KEY_VOLTAGE     = "BATWIDG_VOLTAGE",
		
		// was auto brightness enabled at the app start?
		KEY_WAS_AUTO_BRIGHTNESS_ON = "KEY_WAS_AUTO_BRIGHTNESS_ON",
		
	    // Battery Widget related - END //

		KEY_IS_APP_RUNNING = "isAppRunningKey";
}
