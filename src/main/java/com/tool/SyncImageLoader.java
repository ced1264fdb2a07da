/*
 * Loads images by URL, starting a new thread for each request. Each download is cached as a file
 * in cacheDir named after the URL's hash. The bitmap or the error is reported on the main thread.
 * While locked, which is the starting state, requests whose index lies outside the set range are
 * dropped with no callback at all; after unlock() every request runs.
 */
package com.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.activity.DownloadService;

import java.io.File;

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
	/**
	 * Bound to the main looper directly, so callbacks run on the UI thread whichever thread built
	 * the loader.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean isLock = true;
	/**
	 * Both limits start at 0, so until setLoadLimit is called only index 0 loads while locked.
	 */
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
		// The limits are inclusive: with 2 and 5, indexes 2 through 5 load. Index 6 returns here,
		// and its listener is never called.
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
		// Named by the hex of String.hashCode: a hash of 255 gives "ff", and -1 gives "ffffffff".
		File file = new File(cacheDir, Integer.toHexString(imageUrl.hashCode()));
		// An existing file is reused without touching the network. Otherwise the URL is
		// downloaded, and a failed download means onError.
		if (!file.isFile() && !DownloadService.download(imageUrl, file.getPath())) return null;
		// A file that cannot be decoded also gives null, which means onError.
		return BitmapFactory.decodeFile(file.getPath());
	}
}
