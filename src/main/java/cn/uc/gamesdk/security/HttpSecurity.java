/*
 * Wraps request bodies and unwraps replies. encrypt AES-encrypts the data with a key and IV from
 * getKeySpec, wraps the key and IV with rsaKeyWrapper under the KeyInfo taken from KeyConfig,
 * Base64-encodes all three and emits a JSON object with fields k, v, d and i. decrypt parses a
 * JSON reply with fields c and d, Base64-decodes d and decrypts it with the given AesKeySpec, so a
 * caller must keep the spec used for encrypt to read the matching reply. One shared instance holds
 * the generator, cipher and wrapper.
 */
package cn.uc.gamesdk.security;

import android.text.TextUtils;

import cn.tornevia.sdk.shell.param.Params;
import cn.tornevia.sdk.shell.util.Base64Util;
import cn.tornevia.sdk.shell.util.JsonUtil;
import cn.uc.gamesdk.net.security.spec.AesKeySpec;
import cn.uc.gamesdk.net.security.spec.KeyInfo;

import java.security.spec.KeySpec;

import org.json.JSONObject;

public class HttpSecurity implements SecurityCodec {

    private static final String tag = "HttpSecurity";
    private static final HttpSecurity instance = new HttpSecurity();
    private AesKeyGenerator aesKeyGenerator = new AesKeyGenerator();
    private AesCipher aesCipher = new AesCipher();
    private RsaKeyWrapper rsaKeyWrapper = new RsaKeyWrapper();
    /**
     * Built once with the singleton; if KeyConfig failed to load it carries version 0 and null key
     * bytes.
     */
    private KeyInfo keyInfo = new KeyInfo(KeyConfig.getInstance().getKeyVersion(), KeyConfig
            .getInstance().getKeyBytes());

    private HttpSecurity() {

    }

    public static final HttpSecurity getInstance() {
        return instance;
    }

    @Override
    public byte[] encrypt(byte[] data, KeySpec keySpec) throws Exception {
        if (!(keySpec instanceof AesKeySpec))
            throw new SecurityException("加密失败，keyspec错误");
        final AesKeySpec aesKeySpec = (AesKeySpec) keySpec;
        final String additionalKey = this.encryptKey(aesKeySpec);
        final String payData = this.encryptData(data, aesKeySpec);
        final String additionalIv = this.encryptIv(aesKeySpec);
        Request req = new Request();
        req.payload = payData;
        req.key = additionalKey;
        req.iv = additionalIv;
        req.version = keyInfo.getVersion();
        // The JSON holds only Base64 text and an int, so the default charset does not change the
        // bytes.
        return req.toString().getBytes();
    }

    @Override
    public byte[] decrypt(byte[] data, KeySpec keySpec) throws Exception {
        final Response resp = new Response(data);
        // A missing or unparsable reply, or c equal to -1, fails; any other code goes on to
        // decryption, e.g. {"c":0,"d":"..."} decrypts d.
        if (!resp.isSuccess())
            throw new SecurityException("HttpSecurity 解密失败");
        byte[] realData = Base64Util.decode(resp.data);
        // keySpec is type-checked inside aesCipher.decrypt, which throws for anything but an
        // AesKeySpec.
        return aesCipher.decrypt(realData, keySpec);
    }

    /**
     * Each call yields a new random key and IV.
     */
    public AesKeySpec getKeySpec() {
        return aesKeyGenerator.generateKeySpec();
    }

    private String encryptKey(AesKeySpec aesKeySpec) throws Exception {
        byte[] keyBytes = rsaKeyWrapper.wrap(aesKeySpec.getKey(), keyInfo);
        return Base64Util.encode(keyBytes);
    }

    private String encryptData(byte[] data, AesKeySpec aesKeySpec) throws Exception {
        byte[] encryptData = aesCipher.encrypt(data, aesKeySpec);
        return Base64Util.encode(encryptData);
    }

    private String encryptIv(AesKeySpec aesKeySpec) throws Exception {
        byte[] ivBytes = rsaKeyWrapper.wrap(aesKeySpec.getIv(), keyInfo);
        return Base64Util.encode(ivBytes);
    }

    private static class Response extends Params {

        /**
         * These defaults mean failure unless the reply sets c.
         */
        @Key("c")
        int code = -1;
        @Key("d")
        String data = "";

        public Response(String data) {
            if (TextUtils.isEmpty(data))
                return;

            final JSONObject json = JsonUtil.parse(data);
            if (null != json) {
                code = json.optInt("c", -1);
                this.data = json.optString("d", "");
            }
        }

        public Response(byte[] data) {
            this(new String(data));
        }

        public boolean isSuccess() {
            return -1 != this.code;
        }

    }

    private static class Request extends Params {

        @Key("k")
        String key;
        @Key("v")
        int version;
        @Key("d")
        String payload;
        @Key("i")
        String iv;

        @Override
        public String toString() {
            return toJsonObject().toString();
        }

    }
}
