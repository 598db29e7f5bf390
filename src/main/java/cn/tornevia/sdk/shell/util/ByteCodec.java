/*
 * Inflates a complete gzip byte array in memory and always closes the stream; a bad header or
 * truncated data surfaces as IOException.
 */
package cn.tornevia.sdk.shell.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 解压gzip数据
 */
public class ByteCodec {

	public static byte[] decode(byte[] data) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		try {
			return IoUtil.readBytes(in);
		} finally {
			IoUtil.close(in);
		}
	}
}
