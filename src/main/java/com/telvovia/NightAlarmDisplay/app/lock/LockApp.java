/*
 * Controls an optional screen lock built on device administrator rights and the device's own lock
 * type. A LOCK_ENABLED flag in PrefsSwitch records whether locking is armed. setLock,
 * setLockAutomatically and unlock change that flag, and each refreshes MainActivity's lock button
 * through setLockIcon. lockScreen drops admin rights after it runs, so configIfNeeded must obtain
 * them again before the next lock.
 */
package com.telvovia.NightAlarmDisplay.app.lock;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;
import com.telvovia.NightAlarmDisplay.util.HardwareUtil;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

public class LockApp {
	Context actv;
	PrefsSwitch prefs;
	
	DevicePolicyManager deviceManger;
	ActivityManager activityManager;
	/**
	 * Identifies AdminReceiver as this app's admin component in every DevicePolicyManager call.
	 */
	ComponentName compName;
	
	public LockApp(Context actv)
	{
		this.actv = actv;
		this.prefs = new PrefsSwitch(actv);
		deviceManger = (DevicePolicyManager)actv.getSystemService(
			    Context.DEVICE_POLICY_SERVICE);
		activityManager = (ActivityManager)actv.getSystemService(
			    Context.ACTIVITY_SERVICE);
			compName = new ComponentName(actv, AdminReceiver.class);
	}
	
	public void setLock()
	{
		// The flag is armed only once configuration is complete; otherwise the user is sent to
		// finish setup and setLock must be called again.
		boolean configured = this.configIfNeeded();
		if (configured)
		{
			prefs.setBoolean("LOCK_ENABLED", true);
			setLockIcon();
		}
	}
	
	/**
	 * Check if lock is configured (has permission and pass)
	 * optionally start dialog window for configuration
	 * @return true if configured
	 */
	public boolean configIfNeeded()
	{
		boolean result = true;
		boolean active = deviceManger.isAdminActive(compName);
		if (active) {
			int lockType = LockType.getCurrent(actv.getContentResolver());
			// A lock type of 1 counts as lacking a password, so the user is sent to security
			// settings and the method returns false.
			if (lockType == 1)
			{
				if (actv instanceof Activity)
				{
					HardwareUtil.showToastIfCan(actv, actv.getString(R.string.please_set_pass));
					((Activity) actv).startActivity(
						new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS));
				}
			}
			else
				return result;

		} else {
		    // The user's answer returns to the Activity's onActivityResult under
		    // Consts.RESULTS_ADD_APP_ADMIN; from a non-Activity context nothing is started.
		    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName);
				intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				actv.getString(R.string.get_admin_expl));
				if (actv instanceof Activity)
					((Activity)actv).startActivityForResult(intent, Consts.RESULTS_ADD_APP_ADMIN);
		}
		return false;
	}
	
	public void setLockAutomatically()
	{
		// Auto-lock only arms an already configured lock when AUTO_LOCK is on; it never opens
		// configuration screens.
		if (isLockConfigured()) {
			PrefsSwitch prefs = new PrefsSwitch(actv);
			boolean isAutoLockOn = prefs.getBoolean("AUTO_LOCK", false);
			if (isAutoLockOn) {
				prefs.setBoolean("LOCK_ENABLED", true);
				setLockIcon();
			}
		}
		
		boolean active = deviceManger.isAdminActive(compName);
		if (active)
		{
			LockType.getCurrent(actv.getContentResolver());
		}
	}
	
	public boolean isLockEnabled()
	{
		return prefs.getOrSetBoolean("LOCK_ENABLED", false);
	}
	
	public boolean lockScreen()
	{
		boolean result = true; 
		
		boolean isLockEnabled = prefs.getOrSetBoolean("LOCK_ENABLED", false);
		
		if (isLockEnabled) {
			boolean active = deviceManger.isAdminActive(compName);
			if (active) {
				if (LockType.getCurrent(actv.getContentResolver()) != 1)
				{
					// Lock, briefly wake the screen, then give up admin rights
					deviceManger.lockNow();
					
					// ACQUIRE_CAUSES_WAKEUP turns the screen on, and the immediate release keeps
					// that wake brief.
					PowerManager.WakeLock wl = ((PowerManager) actv.getSystemService(Context.POWER_SERVICE))
							  .newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
							               PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "tag");
					wl.acquire();
					wl.release();
					
					// After every successful lock, isLockConfigured reports false until admin
					// rights are granted again.
					deviceManger.removeActiveAdmin(compName);
					return result;
				} else {
					// With lock type 1, admin rights are still removed, and the method returns
					// false without locking.
					deviceManger.removeActiveAdmin(compName);
				}
			}
		}
		
		return false;
		
	}
	
	public boolean isLockConfigured()
	{
		boolean active = deviceManger.isAdminActive(compName);
		// Applies the same test as configIfNeeded, but opens no screens.
		return (active && LockType.getCurrent(actv.getContentResolver()) != 1);
		
	}
	
	public void unlock()
	{
		// Only disarms the flag; it does not unlock the device.
		prefs.setBoolean("LOCK_ENABLED", false);
		setLockIcon();
	}

	public void setLockIcon() {

		boolean isLockEnabled = prefs.getOrSetBoolean("LOCK_ENABLED", false);
		
		// Icon failures are logged and swallowed so callers never see them.
		try
		{
			if (actv instanceof MainActivity)
			{
				if (isLockEnabled)
					((MainActivity)actv).btnLock.setImageResource(R.drawable.ic_menu_lock);
				else
					((MainActivity)actv).btnLock.setImageResource(R.drawable.ic_menu_unlock);
			}
		}
		catch (Exception e)
		{
			Log.e(Consts.LOG_TAG, "Can't set lock icon");
			e.printStackTrace();
		}
	}
}
