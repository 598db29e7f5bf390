/*
 * Detects changes to an optimised dex file by hashing two slices, its first and its last 4096
 * bytes, and comparing them with hashes stored in PrefsStore under coreName. The first call when
 * nothing is stored, or any call with reset true, stores the current hashes and reports the file
 * valid. Later calls are valid only when both hashes match. A read error reports invalid and
 * leaves the stored values untouched.
 */
package cn.uc.paysdk.support;

import cn.uc.paysdk.pref.PrefsStore;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 校验优化后的odex文件是否被改动：文件头、尾各一段的MD5与首次记下(或重置时记下)的值比对
 */
public class OdexValidator {
    private static final int PART = 4096;

    public static boolean validate(String odexPath, String coreName, boolean reset) {
        String prefix;
        String suffix;
        try {
            prefix = md5(odexPath, true);
            suffix = md5(odexPath, false);
        } catch (IOException e) {
            Logger.error("OdexValidator", "read " + odexPath + ": " + e.getMessage());
            return false;
        }
        String storedPrefix = PrefsStore.getDexPrefixMd5(coreName);
        if (reset || storedPrefix.isEmpty()) {
            PrefsStore.setDexPrefixMd5(coreName, prefix);
            PrefsStore.setDexSuffixMd5(coreName, suffix);
            return true;
        }
        return storedPrefix.equals(prefix) && PrefsStore.getDexSuffixMd5(coreName).equals(suffix);
    }

    private static String md5(String path, boolean head) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            // A file shorter than PART is hashed whole: a 1000-byte file yields the same 1000
            // bytes for head and tail. An empty file hashes zero bytes.
            byte[] part = new byte[(int) Math.min(PART, file.length())];
            file.seek(head ? 0 : file.length() - part.length);
            file.readFully(part);
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(part)) {
                // Each byte becomes two lowercase hex digits, giving a 32-character string.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must always provide MD5, so this path is not expected to run; the
            // error is rethrown unchecked.
            throw new IllegalStateException(e);
        } finally {
            file.close();
        }
    }
}
