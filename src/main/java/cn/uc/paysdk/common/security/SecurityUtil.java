/*
 * Symmetric text codec. Encryption runs UTF-8 bytes through AES in ECB mode with PKCS5 padding
 * under a fixed built-in key, then applies Base64 without line breaks. Decryption reverses each
 * step. Base64 errors become Base64DecoderException and cipher errors become SecurityException.
 */
package cn.uc.paysdk.common.security;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * M9编码：用客户端密钥AES加密，外面再套Base64。日志编码和entry.xml解密共用
 */
public class SecurityUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] CLIENT_KEY = "UCPaySDK.M9.key!".getBytes(UTF8);

    public static String encryptM9ByClientKey(String text) {
        return Base64.encodeToString(m9(Cipher.ENCRYPT_MODE, text.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decryptM9ByClientKey(byte[] data) throws Base64DecoderException {
        byte[] raw;
        try {
            raw = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Only the Base64 step maps to the checked exception; a wrong length or bad padding
            // raises the unchecked SecurityException from m9.
            throw new Base64DecoderException(e.getMessage());
        }
        return new String(m9(Cipher.DECRYPT_MODE, raw), UTF8);
    }

    private static byte[] m9(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(CLIENT_KEY, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new SecurityException("M9 " + (mode == Cipher.ENCRYPT_MODE ? "encode" : "decode") + " failed", e);
        }
    }
}
