/*
 * Replaces the default uncaught-exception handler: on a crash it shows a toast, stores the stack
 * trace with package, version, serial number and user name as JSON under the errorLog preference
 * key, schedules LoginActivity to reopen, then kills the process. init must be called with a
 * context before any crash, since the toast, the log and the restart all use it.
 */
package com.meldalor.vpn.storage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.meldalor.vpn.activity.LoginActivity;
import com.meldalor.vpn.entity.ErrorLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// The previous handler is kept and used only when handleException declines, which happens
		// only for a null throwable.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		if (!handleException(throwable) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		} else {
			try {
				// The three-second pause gives the toast thread and the asynchronous preference
				// write time to run before the process is killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private boolean handleException(Throwable throwable) {
		if (throwable == null) {
			return false;
		}
		new Thread() {
			@Override
			public void run() {
				// A Toast needs a thread with a Looper, so this new thread prepares one, and loop
				// keeps it alive until the process is killed.
				Looper.prepare();
				Toast.makeText(context, "很抱歉,程序出现异常,正在收集日志，即将退出", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		//保存日志
		saveCrashLog(context, throwable);
		//重启应用
		restartApp(context);
		return true;
	}

	public void saveCrashLog(Context context, Throwable ex) {
		ErrorLog errorLog = new ErrorLog();
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);
		Throwable cause = ex.getCause();
		ex.printStackTrace(writer);

		// 循环着把所有的异常信息写入文本中
		while (cause != null) {
			cause.printStackTrace(writer);
			cause = cause.getCause();
		}
		writer.close();
		errorLog.setContent(stringWriter.toString());
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (info != null) {
				errorLog.setPack(info.packageName);
				errorLog.setVersion(info.versionName);
				errorLog.setMachine_code(AppUtils.getSerialNumber());
				// A crash before login has no user to name.
				if (GlobalData.loginInfo != null) {
					errorLog.setPhone(GlobalData.loginInfo.getUser_name());
				}
			}

			// Saved asynchronously as Gson JSON under the errorLog key, so it must be read back
			// with SpHelper.getObjectAs rather than getObject.
			SpHelper.putObjectAsync("errorLog", errorLog);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler", "an error occured when collect package info", e);
		}
	}

	/**
	 * 应用重启
	 */
	private void restartApp(Context context) {
		PendingIntent restartIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, LoginActivity.class),
				Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC fires one second from now by wall-clock time without waking a sleeping device; the
		// PendingIntent then starts LoginActivity.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
	}
}
