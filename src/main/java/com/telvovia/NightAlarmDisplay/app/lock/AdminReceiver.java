package com.telvovia.NightAlarmDisplay.app.lock;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin component for LockApp; its only policy (res/xml/device_admin.xml) is force-lock,
 * which lockNow needs.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
