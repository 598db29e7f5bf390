/*
 * Writes the given bytes unchanged to outputFile, replacing any existing content, and closes the
 * stream even when the write fails.
 */
package cn.tornevia.sdk.shell.wrapper;

import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 加壳插件解码。加壳格式在此不可得：插件按原样写出
 */
public class WrapperDecoder {

	public static void decode(byte[] wrapped, File outputFile) throws IOException {
		FileOutputStream out = new FileOutputStream(outputFile, false);
		try {
			out.write(wrapped);
		} finally {
			out.close();
		}
	}
}
