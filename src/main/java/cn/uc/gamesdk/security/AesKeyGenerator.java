/*
 * Produces random AES keys with matching IVs, packaged as AesKeySpec for AesCipher and
 * HttpSecurity. One SecureRandom seeds the KeyGenerator and fills the IV bytes.
 */
package cn.uc.gamesdk.security;

import cn.uc.gamesdk.net.security.spec.AesKeySpec;

import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

public class AesKeyGenerator {

    public static final String algorithm = "AES";
    public static final String transformation = "AES/CBC/PKCS5Padding";
    private static final int defaultKeySize = 128;

    private SecureRandom random;
    private KeyGenerator keyGenerator;
    private int keySize;
    private int ivLength;

    public AesKeyGenerator() {
        this(defaultKeySize);
    }

    public AesKeyGenerator(int keySize) {
        this.keySize = keySize;
        // The default 128-bit key gives a 16-byte IV, the AES block size that CBC needs.
        ivLength = keySize / 8;
        try {
            random = new SecureRandom();
            keyGenerator = KeyGenerator.getInstance(algorithm);
            keyGenerator.init(keySize, random);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Synchronized so concurrent callers take turns with the shared random source and generator.
     */
    public synchronized AesKeySpec generateKeySpec() {

        final byte[] iv = new byte[ivLength];
        random.nextBytes(iv);

        final byte[] key = keyGenerator.generateKey().getEncoded();
        return new AesKeySpec(key, iv, ivLength);
    }
}
