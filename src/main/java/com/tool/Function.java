/*
 * Stateless helpers: network checks, UTF-8 text files, numbers stored as Base64 text, an HTTP GET
 * with timeouts, filling the public fields of ClientInfo and DataInfo from JSON, package version
 * lookups, a day difference, and regex extraction from cached text. Many methods catch their
 * errors and return "", 0, null or false, so callers must read those values as "not available"
 * rather than as real data.
 */
package com.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.activity.ClientInfo;
import com.activity.DataInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具类：文件读写、编码、网络请求和解析。
 */
public class Function {

	public NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null both when there is no connectivity manager and when no network is active.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public boolean checkWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// True only on Wi-Fi; mobile data and no network both give false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 保存文本文件（自动创建上级目录）
	 */
	public void saveFile(String path, String text) {
		try {
			File file = new File(path);
			// A bare file name has no parent, so the write goes to the working directory.
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取文本文件，文件不存在时返回""
	 */
	public String readfile(String path) {
		try {
			// Any other read error also gives "", so an empty file and an unreadable one look the
			// same.
			return new String(readAll(new FileInputStream(path)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
		// Closes the stream it was given, so callers hand over ownership of it.
		in.close();
		return out.toByteArray();
	}

	public void saveEnCode(String path, int number) {
		// Stores the number as Base64 of its decimal text: 12 becomes "12", which becomes "MTI=".
		saveFile(path, toEncode(String.valueOf(number)));
	}

	public int readDeCode(String path) {
		try {
			// Reverses saveEnCode. A missing, empty or unparseable file gives 0, which cannot be
			// told apart from a stored 0.
			return Integer.parseInt(toDecode(readfile(path)).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public String toEncode(String text) {
		try {
			// NO_WRAP keeps the output on one line with no line breaks.
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 解码toEncode保存的内容；不能解码的内容原样返回
	 */
	public String toDecode(String text) {
		try {
			return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * 广告服务器地址，由系统属性yx.domain设置
	 */
	public String getDomain() {
		// Empty when the property is unset. The tests set it to their own server's domain before
		// launching.
		return System.getProperty("yx.domain", "");
	}

	/**
	 * GET请求，返回内容，失败时返回""
	 */
	public String geturldecode(String url, String charset) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits at most 10 s to connect and 10 s per read. A timeout, like any other error,
			// gives "".
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				return new String(readAll(conn.getInputStream()), charset);
			} finally {
				// Disconnects even when reading the body fails.
				conn.disconnect();
			}
		} catch (Exception e) {
			return "";
		}
	}

	public ClientInfo getClientInfo(JSONObject item) {
		return fill(new ClientInfo(), item);
	}

	public DataInfo getDataInfo(JSONObject item) {
		return fill(new DataInfo(), item);
	}

	/* JSON中的键与字段同名，缺少的键保留默认值 */
	private <T> T fill(T info, JSONObject item) {
		// getFields returns only public fields, including inherited ones. Only int and String
		// fields are filled; other types are skipped. A value that cannot be read as the field's
		// type throws inside this field's try, so the other fields still fill. For example,
		// {"id":3} sets a public int id to 3.
		for (Field field : info.getClass().getFields()) {
			try {
				if (!item.has(field.getName())) continue;
				if (field.getType() == int.class) {
					field.setInt(info, item.getInt(field.getName()));
				} else if (field.getType() == String.class) {
					field.set(info, item.getString(field.getName()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public String getVersion(Context context, String packageName) {
		try {
			// "" when the package is not installed.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 两个时间(yyyy-MM-dd HH:mm:ss)相差的整天数
	 */
	public int getTwoDay(String newTime, String oldTime) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Only oldTime is trimmed, so newTime must match the pattern as given. Integer
			// division truncates: 47 hours gives 1, and an oldTime later than newTime gives a
			// negative count.
			long time = format.parse(newTime).getTime() - format.parse(oldTime.trim()).getTime();
			return (int) (time / (24 * 60 * 60 * 1000));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 缓存中的version=N，没有时返回0
	 */
	public int getVersionNumb(String cache) {
		// Uses the first occurrence: "a version=12 b" gives 12. Digits too large for an int make
		// parseInt throw, and that exception is not caught here.
		Matcher matcher = Pattern.compile("version=(\\d+)").matcher(cache);
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
	}

	/**
	 * 缓存中&lt;JosnInfo&gt;与&lt;/JosnInfo&gt;之间的内容，没有时返回""
	 */
	public String getJsonInfo(String cache) {
		// Non-greedy and spans line breaks, so only the first tag pair's content is returned.
		Matcher matcher = Pattern.compile("<JosnInfo>([\\s\\S]*?)</JosnInfo>").matcher(cache);
		return matcher.find() ? matcher.group(1) : "";
	}

	public boolean checkJson(String json) {
		try {
			// Only a JSON array counts; a JSON object string gives false.
			new JSONArray(json);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public Bitmap getImageFromAssetsFile(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// Null when the asset is missing or cannot be decoded.
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
