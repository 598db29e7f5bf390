/*
 * Wraps one private SharedPreferences file holding SDK state: a plugin path, a UI-reset flag, a
 * module name and MD5 strings for dex parts keyed by module name. The handle is cached in a static
 * field and opened lazily from CommonVars.context on first use, so CommonVars must have its
 * context set before any call here. Setters and clearAll synchronize on the class and commit
 * immediately; UpgradeChecker calls clearAll after it swaps in a new SDK folder.
 */
package cn.uc.paysdk.pref;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.paysdk.common.CommonVars;

/**
 * SharedPreference存储帮助类
 *
 */
public class PrefsStore
{
    private static final String PREF_FILE_NAME = "cn.uc.paysdk.pref";
    private static final String PREF_TAG = "SdkPreference";
    private static final String RESET_UI_KEY = "cn.uc.paysdk.resetui";
    private static final String REX_PROJ_KEY = "cn.uc.paysdk.rexProj";
    private static final String DEX_SUFFIX_MD5_PREFIX = "cn.uc.paysdk.dex.suffix.md5";
    private static final String DEX_PREFIX_MD5_PREFIX = "cn.uc.paysdk.dex.perfix.md5";
    private static final String PLUGIN_FILE_PATH_KEY = "cn.uc.paysdk.plugin.file.path";

    /**
     * Shared handle, null until initPrefs succeeds, then reused by every method.
     */
    private static SharedPreferences prefs = null;

    /**
     * 初始化SharedPreference
     */
    private static synchronized void initPrefs()
    {
        // Dereferences CommonVars.context directly, so a null context throws here instead of
        // leaving prefs null.
        if (prefs == null && CommonVars.context.getApplicationContext() != null)
        {
            prefs = CommonVars.context.getApplicationContext().getSharedPreferences(PREF_FILE_NAME,
                    Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferences.Editor edit()
    {
        // Does not open the file itself: it returns null until some other method here has
        // triggered initPrefs, so callers must check for null.
        if (null == prefs)
        {
            return null;
        }
        return prefs.edit();
    }

    /**
     * 设置jar插件路径
     */
    public static synchronized void setPluginFilePath(String file)
    {
        if (prefs == null)
        {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PLUGIN_FILE_PATH_KEY, file);
        editor.commit();
    }

    /**
     * 设置是否强制重置UI
     */
    public static synchronized void setResetUi(int resetValue)
    {
        if (prefs == null)
        {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(RESET_UI_KEY, resetValue);
        editor.commit();
    }

    /**
     * 返回是否强制重置UI
     */
    public static int getResetUi()
    {
        if (prefs == null)
        {
            initPrefs();
        }
        // Returns 0 when no value has been stored.
        return prefs.getInt(RESET_UI_KEY, 0);
    }

    /**
     * 设置rexProj模块名称
     */
    public static synchronized void setRexProj(String rexProjName)
    {
        if (prefs == null)
        {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(REX_PROJ_KEY, rexProjName);
        editor.commit();
    }

    /**
     * 返回rexProj
     */
    public static String getRexProj()
    {
        if (prefs == null)
        {
            initPrefs();
        }
        return prefs.getString(REX_PROJ_KEY, "");
    }

    /**
     * DEX后缀md5
     */
    public static String getDexSuffixMd5(String mdName)
    {
        if (prefs == null)
        {
            initPrefs();
        }
        // The key is the prefix plus "." plus the module name; for mdName "core" it becomes
        // "cn.uc.paysdk.dex.suffix.md5.core".
        return prefs.getString(DEX_SUFFIX_MD5_PREFIX + "." + mdName, "");
    }

    public static synchronized void setDexSuffixMd5(String mdName, String md5)
    {
        if (prefs == null)
        {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DEX_SUFFIX_MD5_PREFIX + "." + mdName, md5);
        editor.commit();
    }

    public static String getDexPrefixMd5(String mdName)
    {
        if (prefs == null)
        {
            initPrefs();
        }
        // Same scheme as the suffix keys but with its own prefix, so prefix and suffix values for
        // one module never collide.
        return prefs.getString(DEX_PREFIX_MD5_PREFIX + "." + mdName, "");
    }

    public static synchronized void setDexPrefixMd5(String mdName, String md5)
    {
        if (prefs == null)
        {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DEX_PREFIX_MD5_PREFIX + "." + mdName, md5);
        editor.commit();
    }

    /**
     * 清除该SharedPreferences内所有数据
     */
    public static synchronized void clearAll()
    {
        if (prefs == null)
        {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key in this file, including the plugin path, the reset flag and all
        // per-module MD5 entries.
        editor.clear();
        editor.commit();
    }

}
