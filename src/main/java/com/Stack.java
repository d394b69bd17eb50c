package com;

import android.telephony.TelephonyManager;

public class Stack {
	/** The device id that the TelephonyManager reports, or null where there is none. */
	public static String getDeviceId(TelephonyManager tm) {
		return tm == null ? null : tm.getDeviceId();
	}
}
