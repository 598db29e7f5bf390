/*
 * Versioned public key bytes that RsaKeyWrapper decodes as X.509; the wrapper does not read
 * version.
 */
package cn.uc.gamesdk.net.security.spec;

/**
 * RSA公钥(X.509编码)及其版本
 */
public class KeyInfo {

	private final int version;
	private final byte[] key;

	public KeyInfo(int version, byte[] key) {
		this.version = version;
		this.key = key;
	}

	public int getVersion() {
		return version;
	}

	public byte[] getKey() {
		return key;
	}
}
