/*
 * Checks that CommonVars.initVars copies device properties, a saved log server address and the
 * bundle values into static fields. It also checks how the integration mode and the login check
 * are derived, that PrefsStore and SharePreferenceCustom keep their values, and that VersionUtil
 * compares versions. Everything runs under Robolectric against a fresh activity for each test.
 */
package cn.uc.paysdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.pref.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonVarsTest {
    /**
     * A new activity for each test, since JUnit creates a new instance per test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads arguments as key, value pairs; an odd count makes pairs[i + 1] run past the end of the
     * array.
     */
    private static Bundle bundle(String... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            b.putString(pairs[i], pairs[i + 1]);
        }
        return b;
    }

    @Test
    public void initVarsFillsDeviceAndBundleValues() {
        // initVars reads the log server from this saved preference, so it is saved first.
        SharePreferenceCustom.saveUserdata(activity, SharePreferenceCustom.LOG_SERVER, "http://127.0.0.1:9/log");
        Bundle data = bundle("mac", "m", "iccid", "ic", "imei", "ie", "imsi", "is", "sim_operator", "op", "umid", "um",
                "game_sdk_ver", "9.2.9", "channel_id", "c1", "integration_mode", "1", "user_id", "u", "ucid", "uc",
                "utdid", "ut", "biz_id", "JY");
        data.putBoolean("debug_mode", true);
        CommonVars.initVars(activity, data);
        assertSame(activity, CommonVars.activity.get());
        assertEquals(Build.MODEL, CommonVars.EQUIPMENT_MODEL);
        assertEquals(Build.VERSION.RELEASE, CommonVars.EQUIPMENT_OS);
        assertNotNull(CommonVars.NETWORK_TYPE);
        assertEquals("http://127.0.0.1:9/log", CommonVars.LOG_SERVER);
        assertEquals("m|ic|ie|is|op|um", CommonVars.EQUIPMENT_MAC + "|" + CommonVars.SIM_ICCID + "|"
                + CommonVars.EQUIPMENT_IMEI + "|" + CommonVars.PHONE_IMSI + "|" + CommonVars.SIM_OPERATOR + "|" + CommonVars.UMID);
        assertEquals("9.2.9|c1|u|uc|ut|JY", CommonVars.GAME_SDK_VER + "|" + CommonVars.CHANNEL_ID + "|" + CommonVars.USER_ID
                + "|" + CommonVars.UCID + "|" + CommonVars.UTDID + "|" + CommonVars.GAME_BIZ_ID);
        assertTrue(CommonVars.debugMode);
        // An integration_mode of "1" selects multi integration.
        assertEquals(CommonVars.MODE_MULTI_INTEGRATION, CommonVars.INTEGRATION_MODE);
        // Holds for the full bundle but not when biz_id is PP or ucid is absent.
        assertTrue(CommonVars.isLoginSDKInit(data));
        assertFalse(CommonVars.isLoginSDKInit(bundle("ucid", "uc", "biz_id", "PP")));
        assertFalse(CommonVars.isLoginSDKInit(bundle("biz_id", "JY")));
    }

    @Test
    public void integrationModeFallsBackToSingle() {
        // A non-numeric mode falls back to single.
        CommonVars.initVars(activity, bundle("integration_mode", "multi"));
        assertEquals(CommonVars.MODE_SINGLE_INTEGRATION, CommonVars.INTEGRATION_MODE);
        CommonVars.initVars(activity, bundle("integration_mode", "1"));
        // The mode is recomputed from each bundle, so an empty bundle returns it to single after
        // "1".
        CommonVars.initVars(activity, bundle());
        assertEquals(CommonVars.MODE_SINGLE_INTEGRATION, CommonVars.INTEGRATION_MODE);
    }

    @Test
    public void preferencesKeepTheirValues() throws Exception {
        CommonVars.setContext(activity);
        // Clearing the cached preferences object makes PrefsStore open the preference file again.
        java.lang.reflect.Field prefs = PrefsStore.class.getDeclaredField("prefs"); // a fresh process
        prefs.setAccessible(true);
        prefs.set(null, null);
        PrefsStore.setRexProj("ui");
        PrefsStore.setResetUi(2);
        PrefsStore.setDexSuffixMd5("core", "aa");
        PrefsStore.setDexPrefixMd5("core", "bb");
        assertEquals("ui|2|aa|bb", PrefsStore.getRexProj() + "|" + PrefsStore.getResetUi() + "|"
                + PrefsStore.getDexSuffixMd5("core") + "|" + PrefsStore.getDexPrefixMd5("core"));
        // The value is stored under the module-specific key in the "cn.uc.paysdk.pref" file.
        assertEquals("aa", activity.getSharedPreferences("cn.uc.paysdk.pref", 0).getString("cn.uc.paysdk.dex.suffix.md5.core", ""));
        PrefsStore.clearAll();
        // After clearAll the string getters give "" and the int getter gives 0.
        assertEquals("|0|", PrefsStore.getRexProj() + "|" + PrefsStore.getResetUi() + "|" + PrefsStore.getDexSuffixMd5("core"));
        SharePreferenceCustom.saveUserdata(activity, "k", "v");
        assertEquals("v", SharePreferenceCustom.getUserdata(activity, "k"));
        assertEquals("", SharePreferenceCustom.getUserdata(activity, "missing"));
    }

    @Test
    public void versionCompare() {
        // Parts are compared as numbers, so 10 > 3 even though "10" sorts before "3" as text.
        assertTrue(VersionUtil.versionCompare("7.0.10.0", "7.0.3.0") > 0);
        assertTrue(VersionUtil.versionCompare("7.0.3", "7.0.3.1") < 0);
        assertEquals(0, VersionUtil.versionCompare("7.0.3", "7.0.3.0"));
        // A null version compares as lower.
        assertTrue(VersionUtil.versionCompare(null, "7.0.3.0") < 0);
    }
}
