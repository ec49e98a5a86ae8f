/*
 * A preference-list help screen built from R.xml.help. Its entries open the tutorial wizard, share
 * text, the store page, a developer email chooser and the developer website. updateUi wires these
 * handlers. setCurrentVersion fills the version row with the version name, device id and purchase
 * state. Tapping that row forces a purchase refresh, which calls updateUi again, and copies the
 * summary to the clipboard. While the screen is resumed, a Handler runnable rewrites the
 * trial-ends summary once per second until onStop.
 */
package com.telvovia.NightAlarmDisplay.app;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.wizard.WelcomeTutorialWizardActivity;
import com.telvovia.NightAlarmDisplay.util.HardwareUtil;
import com.reptilemobile.BuyLibrary.BuyLibrary;
import com.reptilemobile.BuyLibrary.OnFinish;

public class HelpActivity extends SherlockPreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences are found by the text of string resources, so the keys in R.xml.help must
		// equal these strings.
		addPreferencesFromResource(R.xml.help);
		
		ListView lvw = getListView();
		
		getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.background_dark)));		
		lvw.setBackgroundColor(getResources().getColor(R.color.background_dark));		
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.title_help);
		
		updateUi();
	}
	
	/**
	 * Runs on create and again from the forceUpdate callback. Each run makes a new BuyLibrary,
	 * reads the trial time again and reattaches every click handler.
	 */
	private void updateUi(){
		buyLibrary = new BuyLibrary(getApplicationContext());
		// Read once per updateUi. The ticking runnable passes this same stored value to
		// getTimeLeft on every tick.
		timeLeftSec = buyLibrary.getTimeLeftSec();

		// Must run before the check below, because it is what assigns categoryInfo and
		// prefTrialEnds.
		setCurrentVersion();
		
		findPreference(getText(R.string.welcome_tutorial)).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						
						startActivity(new Intent(getApplicationContext(),
								WelcomeTutorialWizardActivity.class));

						return true;
					}
        });	
				
		findPreference(getText(R.string.description_share)).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
					      Intent i = new Intent(Intent.ACTION_SEND);
					      i.setType("text/plain");
					      i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
					      i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.check_out) + " " + 
					      getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.get_it_from) + " " + getResources().getString(R.string.app_url));
					      startActivity(i);
						
						return true;
					}
        });	
		
		findPreference(getText(R.string.title_rate)).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						startActivity(new Intent(Intent.ACTION_VIEW, 
								Uri.parse(getResources().getString(R.string.app_url))));
						
						return true;
					}
        });	
		
				
		// The null checks cover the case where setCurrentVersion threw before assigning these
		// fields.
		if (buyLibrary.isAppBought() && categoryInfo != null && prefTrialEnds != null)
			categoryInfo.removePreference(prefTrialEnds);
				
		findPreference(getText(R.string.tutorial_movie)).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse(getResources().getString(R.string.tutorial_movie_url))));
						
						return true;
					}
        });	
		
		findPreference(getText(R.string.title_email_dev)).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						
						Intent i = new Intent(Intent.ACTION_SEND);
	            	    i.setType("message/rfc822");
	            	    i.putExtra(Intent.EXTRA_EMAIL, new String[]{ getResources().getString(R.string.developer_email) });
	            	    i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_title));
	            	    i.putExtra(Intent.EXTRA_TEXT   , "");
	            	    // The click reports true only when the chooser started. If no activity
	            	    // handles it, a toast is shown and the contact web page is opened instead.
	            	    boolean result = false;
	            	    try {
	            	        startActivity(Intent.createChooser(i, getResources().getString(R.string.send_email_info)));
	            	        result = true;
	            	    } catch (ActivityNotFoundException ex) {
	            	        Toast.makeText(HelpActivity.this, getResources().getString(R.string.no_email_clients), Toast.LENGTH_SHORT).show();
	            	        startActivity(new Intent(Intent.ACTION_VIEW, 
	        						Uri.parse(getResources().getString(R.string.developer_website_contact))));
	            	    }
						
						return result;
					}
        });	
		
		findPreference(getText(R.string.go_to_dev_website)).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						startActivity(new Intent(Intent.ACTION_VIEW, 
	        				Uri.parse(getResources().getString(R.string.developer_website))));
						
						return true;
					}
        });	
	}
	
	private BuyLibrary buyLibrary;

	private Preference prefVersion;
	
	private Preference prefTrialEnds;
	
	private PreferenceCategory categoryInfo;

	@SuppressWarnings("deprecation")
	private void setCurrentVersion() {
		try {
	    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	   
	    buyLibrary.isAppBought();
	    
	    categoryInfo = (PreferenceCategory)findPreference(getText(R.string.title_info));
	    prefTrialEnds = findPreference(getText(R.string.trial_ends));
	    
	    prefVersion = findPreference(getText(R.string.title_version));

	    // Summary layout: the version name, two spaces, the device-id label, the id, a newline,
	    // then the purchase state text.
	    prefVersion.setSummary(
				new StringBuilder(String.valueOf(pInfo.versionName)).append("  ")
				.append(getString(R.string.device_id)).append(" ").append(buyLibrary.loadDeviceId()).append(" \n")
				.append(buyLibrary.getPurchaseStateTxt()).toString()
				);
	    
	    prefVersion.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The refresh runs asynchronously, and its callback rebuilds the whole screen
				// through updateUi.
				buyLibrary.forceUpdate(new OnFinish() {
					
					@Override
					public void onFinish() {
						updateUi();						
					}
				});
				
				// Copy the version summary to the clipboard
				try {
					// The android.content ClipboardManager and ClipData classes need API 11, so
					// older devices skip the copy.
					if (Consts.isApiOrHigher(11)) {
						ClipboardManager clipboard = (ClipboardManager) 
								 HelpActivity.this.getSystemService(CLIPBOARD_SERVICE);
						clipboard.setPrimaryClip(ClipData.newPlainText(prefVersion.getSummary(), 
								prefVersion.getSummary()));
						HardwareUtil.showToastIfCan(getApplicationContext(), getString(R.string.text_copied));
					}
				} catch (Exception e) {
					Log.e(Consts.LOG_TAG, "Can't copy text");
				}
				// Returning false leaves the click unconsumed after both side effects have
				// started.
				return false;
			}
	    });
	    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private long timeLeftSec;
	
	private Handler handler = new Handler();
	
	/**
	 * Runs on the main thread through handler and reposts itself every 1000 ms while prefTrialEnds
	 * is non-null. Removing pending callbacks before each post keeps at most one tick queued.
	 */
	Runnable setTrialLeftTime = new Runnable(){
		@Override
		public void run() {
			if (HelpActivity.this == null){
				finish();
			}
			if (prefTrialEnds != null) {
				String summary = buyLibrary.getTimeLeft(timeLeftSec);

				prefTrialEnds.setSummary(summary);
				
				handler.removeCallbacks(setTrialLeftTime);
				handler.postDelayed(setTrialLeftTime, 1000);				
			}
		}		
	};
	
	/**
	 * A delay of 0 shows the first value at once. Removing callbacks first stops repeated resumes
	 * from starting parallel chains.
	 */
	private void startUpdatingTrialLeftTime(){
		handler.removeCallbacks(setTrialLeftTime);
		handler.postDelayed(setTrialLeftTime, 0);
	}
	
	@Override
	protected void onResume() {
		startUpdatingTrialLeftTime();
		super.onResume();
	}
	@Override
	protected void onStop() {
		// Ends the once-per-second loop while the screen is hidden. onResume starts it again.
		handler.removeCallbacks(setTrialLeftTime);
		super.onStop();
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
	    switch (item.getItemId()) {
	    // The action-bar up arrow, enabled in onCreate, closes the screen with the finish
	    // animation.
	    case android.R.id.home:
	    	finish();
	    	result = true;
	    	break;
	    default:
	    	result = super.onOptionsItemSelected(item);
	    	break;
	    } 
	    return result;
	}	
	
	/**
	 * Each launch variant calls super and then sets the slide-right transition, because
	 * overridePendingTransition applies only to the start call just made.
	 */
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
	 * Closing uses the opposite slide-left pair.
	 */
	@Override
	public void finish() {
		super.finish();
		setAnimationFinish();
	}
	
	protected void setAnimationStart() {
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	protected void setAnimationFinish() {
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}	
}
