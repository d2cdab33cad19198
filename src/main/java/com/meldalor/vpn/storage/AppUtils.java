/*
 * Static helpers for the main thread, screen units, device identifiers and the app version;
 * RetrofitClient delivers its callbacks through runOnMainThread and CrashHandler records
 * getSerialNumber as the machine code.
 */
package com.meldalor.vpn.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppUtils {
	private static ExecutorService executor = Executors.newCachedThreadPool();
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	public static DisplayMetrics displayMetrics = new DisplayMetrics();

	public static void runOnMainThread(Runnable runnable) {
		// The runnable is always posted, even from the main thread, so it runs on a later loop
		// turn rather than inline.
		mainHandler.post(runnable);
	}


	/**
	 * dp 转 px
	 */
	public static float dpToPx(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static String getSerialNumber() {
		String serial = null;                //sn号

		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			// SystemProperties is a hidden platform class reached by reflection; any failure
			// leaves serial null.
			serial = (String) get.invoke(c, "ro.serialno");
			Log.i("sunmi", "the sn:" + serial);
			// The four-character prefix is only logged; if serial is shorter than four characters
			// the exception is caught and serial is still returned.
			String sn = serial.substring(0, 4);
			Log.i("sunmi", "First four characters:" + sn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serial;
	}

	/**
	 * 拿到手机唯一标识
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with an empty string turns a null result into the text null, so every part
		// still hashes.
		tmDevice = "" + telephonyManager.getDeviceId();
		tmSerial = "" + telephonyManager.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// The androidId hash fills the high 64 bits; the low 64 bits hold the device-id hash
		// shifted up 32 and the SIM serial hash masked to 32 bits, so its sign cannot overwrite
		// the upper half.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		return deviceUuid.toString();
	}



	/**
	 * 获取程序的版本号
	 */
	public static String getAppVersion(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "1.0.0";
		}
	}

}
