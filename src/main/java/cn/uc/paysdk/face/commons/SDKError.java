/*
 * Error code and message pair, both final and set at construction; SdkListener.onPayFail forwards
 * it to PayLog.
 */
package cn.uc.paysdk.face.commons;

/**
 * SDK错误：错误码和描述
 */
public class SDKError {
    private final int code;
    private final String message;

    public SDKError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
