/*
 * Lets Retrofit read and write bodies typed exactly as String as raw text; for any other type both
 * methods return null, so the next registered factory, Gson in RetrofitClient, takes over.
 */
package com.meldalor.vpn.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** 允许接口方法返回的是String */
public class StringConverterFactory extends Converter.Factory {

	private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain");


	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		// 只处理String
		if (String.class.equals(type)) {
			return new Converter<ResponseBody, String>() {
				@Override
				public String convert(ResponseBody value) throws IOException {
					// Reads the whole body into memory as one string.
					return value.string();
				}
			};
		}
		return null;
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		// 只处理String
		if (String.class.equals(type)) {
			return new Converter<String, RequestBody>() {
				@Override
				public RequestBody convert(String value) {
					// A String body parameter is sent as text/plain instead of being JSON-encoded
					// by Gson.
					return RequestBody.create(TEXT_PLAIN, value);
				}
			};
		}

		return null;
	}

}
