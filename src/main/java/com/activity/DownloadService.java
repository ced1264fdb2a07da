/*
 * A started service that copies a URL to a file on a background thread. Back on the main thread,
 * it either opens the file with the package installer or shows a failure toast, then stops itself
 * for that start request. The static download method is the shared copier, and image caching also
 * calls it.
 */
package com.activity;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载服务：把downUrl下载到savePath，完成后打开安装。
 */
public class DownloadService extends Service {

	/**
	 * Created with the service on the main thread, so the results posted to it run there.
	 */
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String downUrl = intent.getStringExtra("downUrl");
		final String savePath = intent.getStringExtra("savePath");
		Toast.makeText(this, "开始下载:" + intent.getStringExtra("title"), Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network and file work stay off the main thread. The result is passed back
				// through the handler because starting an activity and showing a toast happen on
				// the main thread.
				final boolean isDone = download(downUrl, savePath);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isDone) {
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
							// Needed because a service has no activity task of its own to start
							// into.
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(it);
						} else {
							Toast.makeText(DownloadService.this, "下载失败", Toast.LENGTH_LONG).show();
						}
						// stopSelf(startId) stops the service only if this is its newest start
						// request. A finished earlier download therefore does not stop a later one
						// still running.
						stopSelf(startId);
					}
				});
			}
		}).start();
		// If the process is killed, the service is not restarted and an interrupted download is
		// not resumed.
		return START_NOT_STICKY;
	}

	/** 把downUrl下载到savePath，SyncImageLoader也用它缓存图片 */
	public static boolean download(String downUrl, String savePath) {
		try {
			File file = new File(savePath);
			// A path without a parent makes this throw, which is caught below and returns false.
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception gives false, from a malformed URL to an HTTP error from getInputStream
			// to a write error.
			return false;
		}
	}
}
