/*
 * Stream helpers: readBytes drains a stream in 1 KB chunks until -1 without closing it, readText
 * decodes that result as UTF-8, and close swallows IOException so it fits inside finally blocks.
 */
package cn.tornevia.sdk.shell.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtil {

	public static byte[] readBytes(InputStream input) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		while ((length = input.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		return out.toByteArray();
	}

	public static String readText(InputStream input) throws IOException {
		return new String(readBytes(input), "UTF-8");
	}

	/**
	 * 关闭流，忽略异常
	 */
	public static void close(Closeable target) {
		if (target == null) {
			return;
		}
		try {
			target.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
