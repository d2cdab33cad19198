/*
 * Builds one shared Retrofit client whose OkHttp interceptor turns form requests into a signed
 * JSON body, and runs calls through request, which unwraps JsonRoot replies and hands them to an
 * ApiCallback on the main thread. getInstance must run first, since it sets appContext and
 * apiService, which getApiService, the error toasts and SpHelper all read. Screens that want
 * loading feedback call registerTag; request then tracks each call under that tag and drives the
 * single shared loadingListener.
 */
package com.meldalor.vpn.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.meldalor.encryptsign.SignUtils;
import com.meldalor.vpn.MyApplication;
import com.meldalor.vpn.R;
import com.meldalor.vpn.service.ActionCallback;
import com.meldalor.vpn.entity.JsonRoot;
import com.meldalor.vpn.storage.AppUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

	public static String BASE_URL = "https://api.service.example/";

	/**
	 * Calls in flight per registered tag; a tag with no entry here is not tracked and triggers no
	 * loading callbacks.
	 */
	private static HashMap<Object, List<Call>> requestsByTag;
	private static RetrofitClient instance;
	private static ApiService apiService;
	private OkHttpClient okHttpClient;

	public static Context appContext;

	//记录请求
	public static void registerTag(Object tag) {
		if (requestsByTag == null)
			requestsByTag = new HashMap<>();
		// Registering a tag again replaces its list, so calls already tracked under it are
		// forgotten.
		requestsByTag.put(tag, new ArrayList<>());
	}

	//加载状态
	public static ActionCallback loadingListener;

	public static void setLoadingListener(ActionCallback loadingListener) {
		RetrofitClient.loadingListener = loadingListener;
	}

	/**
	 * Only the first call builds the client; later calls return it and ignore both arguments, so
	 * the base URL cannot be changed afterwards.
	 */
	public static RetrofitClient getInstance(Context context, String baseUrl) {
		if (instance == null) {
			if (context != null) {
				appContext = context;
			}
			instance = new RetrofitClient(context, baseUrl);
		}
		return instance;
	}

	private RetrofitClient(Context context, String baseUrl) {
		// A non-null context is required, since getApplicationContext is called on it before
		// anything else.
		SignUtils.init(context.getApplicationContext());

		if (TextUtils.isEmpty(baseUrl)) baseUrl = BASE_URL;
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
			@Override
			public void log(String message) {
				Log.i("RetrofitLog", "retrofitBack = " + message);
			}
		});
		loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
		okHttpClient = new OkHttpClient.Builder()
				.addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Interceptor.Chain chain) throws IOException {
						Request request = chain.request();
						JsonObject json = new JsonObject();

						String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
						LinkedList<String> list = new LinkedList<>();
						// Only form-encoded POSTs are copied and signed; any other request is
						// still rewritten below as a POST whose body is an empty JSON object.
						if (request.method().equals("POST") && request.body() instanceof FormBody) {
							FormBody rb = (FormBody) request.body();
							for (int i = 0; i < rb.size(); i++) {
								// Values are decoded back to plain text for both the JSON and the
								// signature, while names are used in their encoded form.
								String value = URLDecoder.decode(rb.encodedValue(i), "utf-8");
								json.addProperty(rb.encodedName(i), value);
								// Empty values stay in the JSON but are left out of the signed
								// pairs: user_name=bob with an empty passwd gives user_name, bob,
								// timestamp, seconds, language, locale tag.
								if (!rb.encodedValue(i).equals("")) {
									list.addLast(rb.encodedName(i));
									list.addLast(value);
								}
							}
							list.addLast("timestamp");
							list.addLast(timeStamp);
							list.addLast("language");
							list.addLast(MyApplication.localeTag);

							String[] param = new String[list.size()];
							list.toArray(param);
							// The upper-cased signature goes into the JSON together with the same
							// timestamp and language values that were signed.
							json.addProperty("sign", SignUtils.sign(param).toUpperCase());
							json.addProperty("timestamp", timeStamp);
							json.addProperty("language", MyApplication.localeTag);
						}
						// 所有请求的请求体都替换为 JSON
						RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
						Request newRequest = request.newBuilder().post(body).build();
						return chain.proceed(newRequest);
					}
				})
				//设置请求超时
				.connectTimeout(5, TimeUnit.SECONDS)
				//打印请求日志
				.addInterceptor(loggingInterceptor)
				.build();

		//封装Retrofit网络框架
		Retrofit mRetrofit = new Retrofit.Builder()
				.client(okHttpClient)
				.addConverterFactory(new StringConverterFactory())
				.addConverterFactory(GsonConverterFactory.create())
				.baseUrl(baseUrl)
				// Callbacks run on the main thread, as Retrofit does by itself on a device.
				.callbackExecutor(new Executor() {
					@Override
					public void execute(Runnable runnable) {
						AppUtils.runOnMainThread(runnable);
					}
				})
				.build();

		apiService = mRetrofit.create(ApiService.class);
	}

	public static ApiService getApiService() {
		return apiService;
	}

	//处理请求
	public static <T> void request(Object tag, Call<JsonRoot<T>> call, ApiCallback<T> callback) {

		// Only calls under a registered tag are tracked, and onStart fires once for each such call
		// rather than once per batch.
		if (requestsByTag != null && requestsByTag.get(tag) != null) {
			requestsByTag.get(tag).add(call);
			if (loadingListener != null) {
				loadingListener.onStart();
			}
		}
		long startTime = System.currentTimeMillis();
		call.enqueue(new Callback<JsonRoot<T>>() {
			@Override
			public void onResponse(Call<JsonRoot<T>> call, retrofit2.Response<JsonRoot<T>> response) {
				// The call leaves its tag's list before any other handling, so onFinish fires when
				// the last tracked call ends, even a cancelled one.
				if (requestsByTag != null && requestsByTag.get(tag) != null) {
					requestsByTag.get(tag).remove(call);
					if (loadingListener != null && requestsByTag.get(tag).size() == 0) {
						loadingListener.onFinish();
					}
				}
				if (call.isCanceled()) return;
				if (response.body() != null) {
					// 0000 is the only success code; any other code passes err_msg to
					// showErrorToast instead of calling onSuccess.
					if (response.body().getErr_code().equals("0000")) {
						callback.onSuccess(response.body().getData());
					} else {
						Log.e("RetrofitClient", "getResult : " + response.body().getErr_msg());
						callback.showErrorToast(response.body().getErr_msg());
					}
				} else {
					// A null body, as Retrofit gives for an HTTP error status, ends in the generic
					// on_false message.
					Log.e("RetrofitClient", "getResult : response is null");
					callback.showErrorToast(appContext.getString(R.string.on_false));
				}
			}

			@Override
			public void onFailure(Call<JsonRoot<T>> call, Throwable t) {
				if (requestsByTag != null && requestsByTag.get(tag) != null) {
					requestsByTag.get(tag).remove(call);
					if (loadingListener != null && requestsByTag.get(tag).size() == 0) {
						loadingListener.onFinish();
					}
				}
				// Network and conversion failures show on_failure; a cancelled call also arrives
				// here and, unlike in onResponse, still reaches this toast.
				callback.showErrorToast(appContext.getString(R.string.on_failure));
				if (t != null) {
					Log.e("RetrofitClient", "getResult.onFailure:"+t.getMessage());
				}
			}
		});
	}
}
