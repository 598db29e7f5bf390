/*
 * Loads the native library when the class initializes; decode itself is implemented natively.
 */
package cn.uc.paysdk.common.utils;

/**
 * 支付SDK的本地解码接口。本地库不在时调用抛出UnsatisfiedLinkError/NoClassDefFoundError，
 * EntryXmlParser随即改用M9方式解密
 */
public class NativeApi {

    static {
        System.loadLibrary("ucpaysdk");
    }

    public static native byte[] decode(byte[] data);
}
