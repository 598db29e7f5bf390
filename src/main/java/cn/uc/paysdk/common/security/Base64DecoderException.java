/*
 * Checked exception thrown when Base64 input cannot be decoded, carrying the decoder's message.
 */
package cn.uc.paysdk.common.security;

/**
 * Base64数据无法解码
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message) {
        super(message);
    }
}
