/*
 * Stores values in SharedPreferences, using a separate preferences file named after each key. Two
 * object formats exist: putObject and getObject keep Java-serialized Base64 text, while
 * putObjectAsync and getObjectAs use Gson JSON, so a key must be read back with the method
 * matching how it was written. Every public method reads RetrofitClient.appContext, so
 * RetrofitClient.getInstance must have run first.
 */
package com.meldalor.vpn.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.meldalor.vpn.network.RetrofitClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SpHelper {

	/**
	 * 存String、Integer、Boolean、Long類型的數據。
	 */
	public static void putValue(String key, Object value) {
		SharedPreferences.Editor sharedata = RetrofitClient.appContext.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
		if(value instanceof String) {
			sharedata.putString(key, (String) value);
		}else if(value instanceof Integer) {
			sharedata.putInt(key, (int) value);
		}else if(value instanceof Boolean) {
			sharedata.putBoolean(key, (boolean) value);
		}else if(value instanceof Long) {
			// Values of any other type are skipped, yet commit below still runs and writes nothing
			// new.
			sharedata.putLong(key, (long) value);
		}
		// commit writes synchronously on the calling thread.
		sharedata.commit();
	}

	public static String getString(String key){
		SharedPreferences sp = RetrofitClient.appContext.getSharedPreferences(key, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static void clearValue(String key){
		SharedPreferences sp = RetrofitClient.appContext.getSharedPreferences(key,Context.MODE_PRIVATE);
		// Clearing stores an empty string instead of removing the key, so getString afterwards
		// returns the same empty string as for a missing key.
		sp.edit().putString(key,  "").commit();
	}

	private static String serialize(Object object) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			// 将对象放到OutputStream中
			// 将对象转换成byte数组，并将其进行base64编码
			String objectStr = new String(android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT));
			oos.close();
			return objectStr;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached on failure, for example when the object is not Serializable.
		return null;
	}

	private static Object deserialize(String objectStr) {
		// 将字符串转换成byte数组
		byte[] buffer = android.util.Base64.decode(objectStr.getBytes(), android.util.Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
		try {
			ObjectInputStream ois = new ObjectInputStream(bais);
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 存Object类型的对象，实现了Serializable序列化接口的类
	 */
	public static void putObject(String key, Object object) {
		SharedPreferences sp = RetrofitClient.appContext.getSharedPreferences(key,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, serialize(object));
		edit.commit();
	}

	/**
	 * 取Object对象
	 */
	public static Object getObject(String key) {
		SharedPreferences sharedata = RetrofitClient.appContext.getSharedPreferences(key,Context.MODE_PRIVATE);
		String value = sharedata.getString(key, null);
		if (null != value) {
			return deserialize(value);
		}

		return null;
	}

	public static <T> T getObjectAs(String key, Class<T> clazz) {
		// A missing key yields an empty string, which Gson turns into null rather than an object.
		String value = getString(key);
		Gson gson =  new Gson();
		//反序列化
		return gson.fromJson(value, clazz);
	}



	public static  <T> void  putObjectAsync(final String key, final T obj) {
		// Each call starts its own thread, so two writes to the same key have no guaranteed order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson =  new Gson();
				String value = gson.toJson(obj);
				putValue(key, value);
			}
		}).start();
	}
}
