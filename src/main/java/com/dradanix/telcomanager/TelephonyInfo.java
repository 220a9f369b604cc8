/*
 * Wraps the TelephonyManager that a Context hands out and answers per-slot questions by passing a
 * fixed slot index to the platform's slot-taking calls. getInstance builds a new wrapper on each
 * call and does not cache one.
 */
package com.dradanix.telcomanager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

// Reads each SIM slot through the platform's TelephonyManager: slot 0 is SIM1, slot 1 is SIM2.
@TargetApi(Build.VERSION_CODES.O)
public class TelephonyInfo {

	private final TelephonyManager telephonyManager;

	private TelephonyInfo(TelephonyManager telephonyManager) {
		this.telephonyManager = telephonyManager;
	}

	public static TelephonyInfo getInstance(Context context) {
		return new TelephonyInfo((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
	}

	public String getImeiSIM1() {
		return telephonyManager.getDeviceId(0);
	}

	public String getImeiSIM2() {
		return telephonyManager.getDeviceId(1);
	}

	public boolean isSIM1Ready() {
		return telephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY;
	}

	public boolean isSIM2Ready() {
		return telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
	}

	public boolean isDualSIM() {
		// getPhoneCount counts the slots the device supports, not the SIMs inserted, so a
		// dual-slot phone holding one card still reports true.
		return telephonyManager.getPhoneCount() > 1;
	}
}
