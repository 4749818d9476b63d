// Stand-in for the e7appsdk utility library, which no registry serves: the device's id.
package com.e7studio.android.e7appsdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneInfoHandler
{
	/** @return the IMEI, else Android's id for this device, else "" where the system has or gives neither */
	public static String getIMEI(Context context)
	{
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (imei != null)
				return imei;
		} catch (SecurityException e) {
			// Android 10 and later keep the IMEI from ordinary apps
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
