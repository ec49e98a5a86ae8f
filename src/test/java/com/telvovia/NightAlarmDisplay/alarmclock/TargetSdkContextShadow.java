package com.telvovia.NightAlarmDisplay.alarmclock;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric refuses every implicit service start; the platform refuses it only from apps that
 * target Lollipop or later and lets this app (targetSdk 19) start AlarmPlayService by its action.
 * Test-only: applies the platform's rule.
 */
@Implements(className = "android.app.ContextImpl")
public class TargetSdkContextShadow extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
