/*
 * Fetches images by URL on a pool of three background threads and posts each decoded bitmap to the
 * main thread. A tag on the ImageView records the latest requested address, so only the newest
 * request for that view is shown.
 */
package com.dk.mp.apps.scenery.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dk.mp.framework.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：在后台线程按url取图，回到主线程显示。相对url放在rootUrl之后
 */
public class ImageLoader {
	/**
	 * Shared by all loads. With three threads, a fourth request waits in the queue until one of
	 * them finishes.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	public static void load(final ImageView imageView, String url) {
		// Anything not starting with "http" gets rootUrl in front of it; for example, "img/a.jpg"
		// becomes rootUrl followed by "img/a.jpg".
		final String address = url.startsWith("http") ? url : imageView.getContext().getString(R.string.rootUrl) + url;
		// A reused view shows only the picture it was asked for last.
		imageView.setTag(R.id.scenery_image, address);
		imageView.setImageDrawable(null);
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(address).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (address.equals(imageView.getTag(R.id.scenery_image))) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
