/*
 * Key and IV pair for an AES codec.
 */
package cn.uc.gamesdk.net.security.spec;

import java.security.spec.KeySpec;

/**
 * AES密钥和向量
 */
public class AesKeySpec implements KeySpec {

	private final byte[] key;
	private final byte[] iv;

	public AesKeySpec(byte[] key, byte[] iv, int ivLength) {
		this.key = key;
		// copyOf truncates or zero-pads the IV to ivLength, e.g. a 20-byte input with 16 keeps its
		// first 16 bytes; the key array is stored as passed.
		this.iv = java.util.Arrays.copyOf(iv, ivLength);
	}

	public byte[] getKey() {
		return key;
	}

	public byte[] getIv() {
		return iv;
	}
}
