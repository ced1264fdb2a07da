package com.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载图片：后台线程下载（缓存到cacheDir），在UI线程回调。
 * 未unlock()之前只加载setLoadLimit范围内的图片。
 */
public class SyncImageLoader {

	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, Bitmap bitmap);
		public void onError(Integer t);
	}

	private String cacheDir;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean isLock = true;
	private int startLoadLimit = 0;
	private int stopLoadLimit = 0;

	public SyncImageLoader(Context context, String cacheDir) {
		this.cacheDir = cacheDir;
	}

	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		this.startLoadLimit = startLoadLimit;
		this.stopLoadLimit = stopLoadLimit;
	}

	public void unlock() {
		isLock = false;
	}

	public void loadImage(final Integer t, final String imageUrl, final OnImageLoadListener listener) {
		if (isLock && (t < startLoadLimit || t > stopLoadLimit)) return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(imageUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							listener.onError(t);
						} else {
							listener.onImageLoad(t, bitmap);
						}
					}
				});
			}
		}).start();
	}

	private Bitmap load(String imageUrl) {
		try {
			File file = new File(cacheDir, Integer.toHexString(imageUrl.hashCode()));
			if (!file.isFile()) {
				file.getParentFile().mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
				out.close();
				in.close();
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			return null;
		}
	}
}
