/*
 * Gzips a byte array in memory; the result round-trips through ByteCodec.decode.
 */
package cn.tornevia.sdk.shell.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * gzip压缩数据，ByteCodec.decode的逆过程
 */
public class ByteTransformer {

	public static byte[] transform(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(data);
			// Closing writes the gzip trailer, so reading out before close would yield truncated,
			// undecodable data.
			gzip.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
