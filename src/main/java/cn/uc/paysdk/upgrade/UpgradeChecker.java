/*
 * Applies a staged SDK package: a newer package sits in a temporary folder under the app's files
 * directory, and checkUpgrade compares the version in its entry.xml with the installed one,
 * replacing the installed UCPaySDK folder by renaming when the staged version is higher.
 * CommonVars.SDK_VERSION is raised to the installed or swapped-in version, and PrefsStore is
 * cleared after a swap attempt. A static flag limits the real check to once per process once a
 * staged folder has been handled, and the temporary folder is deleted at the end of every call.
 */
package cn.uc.paysdk.upgrade;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.dexloader.EntryXmlParser;
import cn.uc.paysdk.support.Logger;
import cn.uc.paysdk.pref.PrefsStore;

import java.io.File;

/**
 * 检查版本升级检查器
 *
 */
public class UpgradeChecker {

    private static final String LOG_TAG = "SDKUpgradeCtrl";

    public static final String SDK_DIR_NAME = "UCPaySDK";
    public static final String JARS_DIR_NAME = "jars";
    public static final String ENTRY_XML_NAME = "entry.xml";

    private static final String ROOT_DIR_NAME = "ucpaysdk";

    private static final String TEMP_DIR_NAME = "temp";
    private final String tempDir;
    private final String tempSdkDir;
    private final String tempEntryXml;

    private final String sdkDir;
    private final String entryXml;

    /**
     * Static, so it is shared by all instances; it becomes true only after a staged folder was
     * handled without an exception.
     */
    private static boolean upgradeChecked = false;

    public UpgradeChecker(Activity context) {
        // With files dir F: tempDir is F/ucpaysdk/temp, the staged entry is
        // F/ucpaysdk/temp/UCPaySDK/jars/entry.xml, and the installed entry is
        // F/UCPaySDK/jars/entry.xml.
        tempDir = context.getApplicationContext().getFilesDir() + File.separator + ROOT_DIR_NAME + File.separator + TEMP_DIR_NAME;
        tempSdkDir = tempDir + File.separator + SDK_DIR_NAME;
        tempEntryXml = tempSdkDir + File.separator + JARS_DIR_NAME + File.separator + ENTRY_XML_NAME;

        sdkDir = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + SDK_DIR_NAME;
        entryXml = sdkDir + File.separator + JARS_DIR_NAME + File.separator + ENTRY_XML_NAME;
    }

    /**
     * 检查新版本，若有新版本，清除缓存并使用新版本
     *
     */
    public void checkUpgrade() {
        try {
            // The early return still runs the finally block, so the temp folder is deleted even
            // when no check is done.
            if (upgradeChecked) {
                Logger.log(LOG_TAG, "\u5df2\u7ecf\u68c0\u67e5\u5347\u7ea7\u4fe1\u606f!\u4e0d\u9700\u8981\u518d\u68c0\u67e5!");//已经检查升级信息!不需要再检查!
                return;
            }

            String curVersion = parseVersion(entryXml);
            if (!TextUtils.isEmpty(curVersion)) {
                int flag = VersionUtil.versionCompare(curVersion, CommonVars.SDK_VERSION);
                if (flag > 0)
                {
                    CommonVars.SDK_VERSION = curVersion;
                }
            }

            boolean existTempFolder = new File(tempDir).exists();
            if (existTempFolder) {
                String newVersion = parseVersion(tempEntryXml);
                Logger.log(LOG_TAG, "\u68c0\u67e5\u7248\u672c, \u5f53\u524d\u7248\u672c\u53f7:" + curVersion + ",\u65b0\u7248\u672c\u53f7:" + newVersion);
                if (!TextUtils.isEmpty(newVersion)) {
                    // Compared against the installed version, not against SDK_VERSION.
                    int flag = VersionUtil.versionCompare(newVersion, curVersion);
                    if (flag > 0) {
                        //如果新jar包的版本高于旧jar包的版本, 要将之前的jar包删除
                        Logger.log(LOG_TAG, "\u65b0\u7248\u672c\u53f7\uff0c\u5927\u4e8e\u5f53\u524d\u7248\u672c\u53f7\uff0c\u6267\u884c\u6587\u4ef6\u5939\u91cd\u547d\u540d\u64cd\u4f5c");//新版本号，大于当前版本号，执行文件夹重命名操作
                        // Removes the installed folder first so that the rename has a free target
                        // path.
                        deleteRecursive(sdkDir);

                        File tempSDKFolder = new File(tempSdkDir);
                        boolean success = tempSDKFolder.renameTo(new File(sdkDir));
                        Logger.log(LOG_TAG, "\u91cd\u547d\u540d\u6587\u4ef6\u5939" + (success ? "\u6210\u529f" : "\u5931\u8d25") + " src:" + tempSdkDir + "  dest" + sdkDir);//重命名文件夹
                        // Runs after the rename attempt whether or not it succeeded, dropping the
                        // cached plugin path and MD5 values.
                        PrefsStore.clearAll();

                        // SDK_VERSION follows the staged version only when the folder was actually
                        // moved into place.
                        if (success) {
                            CommonVars.SDK_VERSION = newVersion;
                        }
                    }
                }
                // Set only in this branch; when no temp folder exists the flag stays false, so a
                // later call checks again.
                upgradeChecked = true;
            } else {
                Logger.log(LOG_TAG, "jar\u6587\u4ef6\u5939\u4e0d\u5b58\u5728, \u4e0d\u9700\u8981\u505a\u6587\u4ef6\u5939\u66ff\u6362\u64cd\u4f5c");//jar文件夹不存在, 不需要做文件夹替换操作
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, 5026, "\u68c0\u67e5\u5347\u7ea7\u5931\u8d25!" + e.getMessage());//检查升级失败!
            // Resetting the flag lets the next call retry after a failure.
            upgradeChecked = false;
        } finally {
            // 清空临时目录
            deleteRecursive(tempDir);
        }
    }

    /**
     * 解析版本内容
     *
     */
    public static String parseVersion(String fileName) {
        // Returns "" both for a missing file and for any Throwable during parsing, so callers only
        // need an isEmpty check.
        if (!new File(fileName).exists())
        {
            return "";
        }
        EntryXmlParser parser = new EntryXmlParser();
        try {
            parser.parse(fileName);
            return parser.getVersion();
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(LOG_TAG, 5027, "xml parse\u5931\u8d25\uff1a" + fileName + " error:" + t.getMessage());//xml parse失败：
            return "";
        }
    }

    /**
     * 递归删除文件
     *
     */
    public static void deleteRecursive(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return;
            }

            File file = new File(filePath);
            if (!file.exists()) {
                return;
            }

            // Children are deleted first because File.delete removes only empty directories;
            // listFiles returns null on an I/O error, and that case is skipped.
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null && children.length > 0) {
                    int count = children.length;
                    for (int i = 0; i < count; i++) {
                        deleteRecursive(children[i].toString());
                    }
                }

            }

            // The delete result is ignored, and exceptions are only printed, so a partial deletion
            // is silent.
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getVersion() {
        // Rereads the installed entry.xml on every call and falls back to SDK_VERSION when it is
        // missing or unparseable; CommonVars is not modified.
        String version = parseVersion(entryXml);
        if (TextUtils.isEmpty(version)) {
            version = CommonVars.SDK_VERSION;
        }

        return version;
    }

}
