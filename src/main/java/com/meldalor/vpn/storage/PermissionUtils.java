/*
 * Asks for storage and phone-state permissions and reports each one already held through
 * PermissionCallback; permissions that must be requested go to the system dialog, and their
 * outcome reaches the Activity's own result handler, not this callback.
 */
package com.meldalor.vpn.storage;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

	private static String[] REQUIRED_PERMISSIONS = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
	};

	public static void requestPermissions(Activity activity, PermissionCallback callback) {
		List<String> toActivateList = new ArrayList<String>();
		// Before Android 6.0 permissions are granted at install time, so each one is reported as
		// held without checking.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			for (int i = 0; i < REQUIRED_PERMISSIONS.length; i++) {
				callback.onPermission(REQUIRED_PERMISSIONS[i]);
			}
			return;
		}

		//已拥有权限
		//待申请的权限
		for (int i = 0; i < REQUIRED_PERMISSIONS.length; i++) {
			if (ContextCompat.checkSelfPermission(activity, REQUIRED_PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
				toActivateList.add(REQUIRED_PERMISSIONS[i]);    //添加还未授予的权限
			} else {
				callback.onPermission(REQUIRED_PERMISSIONS[i]);  //如果已经有了权限，向下执行
			}

		}
		//申请权限
		if (toActivateList.size() > 0) {    //有权限没有通过，需要申请
			requestPermissionsInternal(activity, toActivateList);
		}
	}

	public interface PermissionCallback {
		void onPermission(String permissionName);
	}

	private static void requestPermissionsInternal(Activity activity, List<String> toActivateList) {
		String[] toAcList = new String[toActivateList.size()];
		for (int j = 0; j < toActivateList.size(); j++) {
			toAcList[j] = toActivateList.get(j);
		}
		// Request code 1 identifies this request in the Activity's onRequestPermissionsResult.
		ActivityCompat.requestPermissions(activity, toAcList, 1);
	}
}
