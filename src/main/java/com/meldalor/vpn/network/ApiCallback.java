/*
 * Result handler for RetrofitClient.request: onSuccess gets the unwrapped data, and showErrorToast
 * shows the on_false string through RetrofitClient.appContext.
 */
package com.meldalor.vpn.network;

import android.widget.Toast;

import com.meldalor.vpn.R;

public abstract class ApiCallback<T> {
	public abstract void onSuccess(T data);

	public void showErrorToast(String message) {
		Toast.makeText(RetrofitClient.appContext,
				RetrofitClient.appContext.getString(R.string.on_false),
				Toast.LENGTH_SHORT)
				.show();
	}
}
