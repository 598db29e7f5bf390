/*
 * Encrypts and decrypts byte arrays with AES, using the transformation constants from
 * AesKeyGenerator and the key and IV carried by an AesKeySpec. Both public methods reject any
 * other KeySpec type and delegate to crypt with the matching mode.
 */
package cn.uc.gamesdk.security;

import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.security.spec.AesKeySpec;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher implements SecurityCodec {

    private static final String tag = AesCipher.class.getSimpleName();

    @Override
    public byte[] encrypt(byte[] data, KeySpec keySpec) throws Exception {
        if (!(keySpec instanceof AesKeySpec))
            throw new SecurityException("加密失败，keyspec错误");
        AesKeySpec aesKeySpec = (AesKeySpec) keySpec;
        return this.crypt(data, aesKeySpec.getKey(), aesKeySpec.getIv(), Cipher.ENCRYPT_MODE);
    }

    @Override
    public byte[] decrypt(byte[] data, KeySpec keySpec) throws Exception {
        if (!(keySpec instanceof AesKeySpec))
            throw new SecurityException("解密失败，keyspec错误");
        AesKeySpec aesKeySpec = (AesKeySpec) keySpec;
        return this.crypt(data, aesKeySpec.getKey(), aesKeySpec.getIv(), Cipher.DECRYPT_MODE);
    }

    /**
     * Returns null for an unknown mode or a null key rather than throwing; a null IV initialises
     * the cipher without parameters.
     */
    private byte[] crypt(byte[] data, byte[] key, byte[] iv, int mode) {
        if (mode != Cipher.DECRYPT_MODE && mode != Cipher.ENCRYPT_MODE)
            return null;

        if (key == null)
            return null;

        try {
            // The key must be 16, 24 or 32 bytes for AES, otherwise init throws and is wrapped
            // below.
            SecretKeySpec skeySpec = new SecretKeySpec(key, AesKeyGenerator.algorithm);
            Cipher cipher = Cipher.getInstance(AesKeyGenerator.transformation);
            if (iv != null) {
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                cipher.init(mode, skeySpec, ivParameterSpec);
            } else {
                cipher.init(mode, skeySpec);
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            SdkLog.logWarn(tag, "doFinal", "", e);
            throw new SecurityException("加解密失败", e);
        }
    }

}
