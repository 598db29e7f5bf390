/*
 * Loads the key version and key bytes that HttpSecurity uses to wrap each request's AES key. The
 * singleton picks one of two embedded encoded strings by the GameParams debug flag, Base64-decodes
 * it, runs it through ByteCodec.decode and splits the text on a bar into a version number and a
 * Base64 key.
 */
package cn.uc.gamesdk.security;

import cn.tornevia.sdk.shell.param.GameParams;
import cn.tornevia.sdk.shell.util.Base64Util;
import cn.tornevia.sdk.shell.util.ByteCodec;
import cn.uc.gamesdk.log.SdkLog;

public class KeyConfig {

    private static final String releaseKey = "H4sIAAAAAAAAAAXByQ6CMBAA0A/iAESj9cBhKhVZba2sNxXBoIIN2oHEj/c92/rFO0RXlEE4VP5dXxMQjFIBrkRACQEFPy6f0ktoRz11nJt49IpvadxI7k7GMuWoWlt/orEO35eo7zZ4alY+H4oXJ6ZZp3uVz4pkh05V1mQJvejXLbDzYwvIAITj/AFrEoRXgwAAAA==";
    private static final String debugKey = "H4sIAAAAAAAAAAXBwQ5DMBgA4AdyUCQLB4efaqZiW8dB3RpkOraqJv4t2cPv+wLyqxkiFZJXpi/nY7iAKLJMAG0QsAGeAZ++LbElCZfP9a43n6y7UsloDm2cDgP98N6R3GYRqFc8GlbLyAEdukSfepez9lz43ezdwFakfe6oyLoYtHEOWACINP0DkhG1R4MAAAA=";
    private static final String tag = KeyConfig.class.getSimpleName();

    /**
     * Created at class load, so loadKey runs once and the debug flag must be set before first use;
     * the choice is never revisited.
     */
    private static KeyConfig instance = new KeyConfig();

    private int keyVersion;
    private byte[] keyBytes;

    public static final KeyConfig getInstance() {
        return instance;
    }

    private KeyConfig() {
        this.loadKey();
    }

    private void loadKey() {
        String keyString = selectEncodedKey();
        try {
            // decoded form: "<version>|<key>"
            keyString = new String(ByteCodec.decode(Base64Util.decode(keyString)));
            String[] s = keyString.split("\\|");
            // Any split other than exactly two parts leaves version 0 and null bytes without a log
            // entry; a failure in the second decode after the version parsed leaves the version
            // set but the bytes null.
            if (2 == s.length) {
                keyVersion = Integer.parseInt(s[0]);
                keyBytes = Base64Util.decodeBytes(s[1].getBytes());
            }
        } catch (Exception e) {
            SdkLog.logError(tag, "load", "load key exception", e);
        }
    }

    private String selectEncodedKey() {

        if (GameParams.INSTANCE.debug()) {
            return debugKey;
        }

        return releaseKey;
    }

    public int getKeyVersion() {
        return this.keyVersion;
    }

    /**
     * Returns the field itself, null when loading failed.
     */
    public byte[] getKeyBytes() {
        return this.keyBytes;
    }

}
