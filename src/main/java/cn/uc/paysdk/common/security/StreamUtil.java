/*
 * Reads a whole stream into memory in 1 KB chunks and closes it in finally, so the caller must not
 * reuse the stream; IoUtil.readBytes, by contrast, leaves closing to the caller.
 */
package cn.uc.paysdk.common.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

    /**
     * 读完并关闭输入流
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        } finally {
            input.close();
        }
    }
}
