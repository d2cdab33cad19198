package com.meldalor.vpn.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

	/**
	 * Fetches the image off the main thread and sets it on the view on the main thread.
	 */
	public static void load(final String url, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					AppUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.e("ImageLoader", "load " + url, e);
				}
			}
		}).start();
	}
}
