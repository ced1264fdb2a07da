/*
 * Two helpers: a streamed file copy that closes both streams even when copying fails, and a regex
 * scan that collects the first capture group of each match.
 */
package com.calbevia.chijiunan;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class function {

	/**
	 * 复制文件，失败时抛出异常
	 */
	public void copyfile(String from, String to) throws Exception {
		// The input is opened before its try block, so a missing source throws with nothing yet to
		// close.
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * 正则查找全部匹配，返回每个匹配的第一组
	 */
	public String[] findAll(String content, String regex) {
		List<String> list = new ArrayList<String>();
		Matcher matcher = Pattern.compile(regex).matcher(content);
		while (matcher.find()) list.add(matcher.group(1));
		return list.toArray(new String[list.size()]);
	}
}
