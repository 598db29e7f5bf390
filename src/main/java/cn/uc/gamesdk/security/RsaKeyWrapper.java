/*
 * Encrypts a small payload with the RSA public key held in a KeyInfo, rebuilding the key from its
 * X.509 bytes on every call.
 */
package cn.uc.gamesdk.security;

import cn.uc.gamesdk.net.security.spec.KeyInfo;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用服务端RSA公钥加密AES密钥和向量
 */
public class RsaKeyWrapper {

	private static final String transformation = "RSA/ECB/PKCS1Padding";

	public byte[] wrap(byte[] data, KeyInfo keyInfo) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyInfo.getKey()));
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding limits input to the modulus size minus 11 bytes, e.g. 245 bytes for a
		// 2048-bit key; larger data throws.
		return cipher.doFinal(data);
	}
}
