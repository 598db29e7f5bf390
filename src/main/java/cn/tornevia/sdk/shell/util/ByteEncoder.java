/*
 * Base64-encodes into ASCII bytes on one line, with no line breaks.
 */
package cn.tornevia.sdk.shell.util;

import android.util.Base64;

/**
 * Base64编码，结果为字节
 */
public class ByteEncoder {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
