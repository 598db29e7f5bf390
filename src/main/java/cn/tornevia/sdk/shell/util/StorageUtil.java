/*
 * getRootPath returns the system data directory; getSize reports usable bytes on the volume
 * holding a path, or 0 if the path does not exist.
 */
package cn.tornevia.sdk.shell.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

	public static String getRootPath() {
		return Environment.getDataDirectory().getPath();
	}

	/**
	 * 路径所在存储的可用字节数
	 */
	public static long getSize(String path) {
		return new File(path).getUsableSpace();
	}
}
