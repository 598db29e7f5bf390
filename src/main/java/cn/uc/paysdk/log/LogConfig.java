/*
 * Stores the logging limits and switches in one private SharedPreferences file and reads them back
 * with fixed defaults used when a key was never written. Nothing is cached: each getter opens the
 * preferences and reads its key, and each setter writes one key and commits it at once. A new
 * value therefore takes effect on the very next read, for example for the next event passed to
 * AppenderSelector. Values are stored as given, with no range check.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.shell.BuildConfig;

public class LogConfig {
    /**
     * Both storage limit defaults are 1024 * 1024 = 1048576.
     */
    public static final int DEFAULT_EXTERNAL_STORAGE_LIMIT = 1024 * 1024;
    public static final int DEFAULT_INTERNAL_STORAGE_LIMIT = 1024 * 1024;
    public static final boolean DEFAULT_DEBUG = BuildConfig.DEBUG_MODE;
    /**
     * With the level table in AppenderSelector, upload level 3 lets levels 3 to 7 through and
     * blocks levels 1 and 2.
     */
    public static final int DEFAULT_UPLOAD_LEVEL = 3;
    /**
     * 2 * 1024 = 2048. AppenderSelector reads this for the size filter on type 1 and 5 files.
     */
    public static final int DEFAULT_MAX_LOG_FILE_SIZE = 2 * 1024;
    /**
     * Logger.initLogger reads this to build the ExpiredLogFilter used when deleting files at
     * startup.
     */
    public static final int DEFAULT_MAX_STORAGE_DAYS = 3;
    /**
     * AppenderSelector reads this for the count filter on type 2 and 4 files.
     */
    public static final int DEFAULT_MAX_ACTION_LOG_COUNT = 0;
    /**
     * LogFileManager.trimLogFiles deletes files beyond this number, taking those whose rotated
     * names sort first.
     */
    public static final int DEFAULT_MAX_LOG_FILE_NUMBER = 100;

    /**
     * Every key below lives in this one preferences file.
     */
    private static final String PREFS_NAME = "logconfig";

    private static final String KEY_EXTERNAL_STORAGE_LIMIT = "externalStorageLimit";
    private static final String KEY_INTERNAL_STORAGE_LIMIT = "internalStorageLimit";
    private static final String KEY_DEBUG = "isDebug";
    private static final String KEY_UPLOAD_LEVEL = "uploadLevel";
    private static final String KEY_MAX_LOG_FILE_SIZE = "maxLogFileSize";
    private static final String KEY_MAX_STORAGE_DAYS = "maxStorageDays";
    private static final String KEY_MAX_ACTION_LOG_COUNT = "maxLogCountOfActionLogFile";
    private static final String KEY_MAX_LOG_FILE_NUMBER = "maxLogFileNumber";
    /**
     * Used only to open the preferences; Logger builds this class with CommonVars.context.
     */
    private final Context context;

    public LogConfig(Context context) {
        this.context = context;
    }

    public int getExternalStorageLimit() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_EXTERNAL_STORAGE_LIMIT, DEFAULT_EXTERNAL_STORAGE_LIMIT);
    }

    public void setExternalStorageLimit(int externalStorageLimit) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_EXTERNAL_STORAGE_LIMIT, externalStorageLimit);
        // commit() writes before returning; its boolean result is ignored, as in every setter
        // here.
        editor.commit();
    }

    public int getInternalStorageLimit() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_INTERNAL_STORAGE_LIMIT, DEFAULT_INTERNAL_STORAGE_LIMIT);
    }

    public void setInternalStorageLimit(int internalStorageLimit) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_INTERNAL_STORAGE_LIMIT, internalStorageLimit);
        editor.commit();
    }

    public boolean isDebug() {
        // A true CommonVars.debugMode wins over the stored flag. Otherwise the stored value is
        // returned, or BuildConfig.DEBUG_MODE if none was stored. So setDebug(false) cannot turn
        // debug off while CommonVars.debugMode is true.
        return CommonVars.debugMode || context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_DEBUG, DEFAULT_DEBUG);
    }

    public void setDebug(boolean isDebug) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_DEBUG, isDebug);
        editor.commit();
    }

    public int getUploadLevel() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_UPLOAD_LEVEL, DEFAULT_UPLOAD_LEVEL);
    }

    public void setUploadLevel(int uploadLevel) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // An out-of-range value such as 5 is stored as is. AppenderSelector.isUploadable then
        // rejects every level, leaving events with the console appender only.
        editor.putInt(KEY_UPLOAD_LEVEL, uploadLevel);
        editor.commit();
    }

    public int getMaxLogFileSize() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_MAX_LOG_FILE_SIZE, DEFAULT_MAX_LOG_FILE_SIZE);
    }

    public void setMaxLogFileSize(int maxLogFileSize) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_MAX_LOG_FILE_SIZE, maxLogFileSize);
        editor.commit();
    }

    public int getMaxStorageDays() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_MAX_STORAGE_DAYS, DEFAULT_MAX_STORAGE_DAYS);
    }

    public void setMaxStorageDays(int maxStorageDate) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_MAX_STORAGE_DAYS, maxStorageDate);
        editor.commit();
    }

    public int getMaxActionLogCount() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_MAX_ACTION_LOG_COUNT, DEFAULT_MAX_ACTION_LOG_COUNT);
    }

    public void setMaxActionLogCount(int maxLogCountOfActionLogFile) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_MAX_ACTION_LOG_COUNT, maxLogCountOfActionLogFile);
        editor.commit();
    }

    public int getMaxLogFileNumber() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_MAX_LOG_FILE_NUMBER, DEFAULT_MAX_LOG_FILE_NUMBER);
    }

    public void setMaxLogFileNumber(int maxFileNumber) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_MAX_LOG_FILE_NUMBER, maxFileNumber);
        editor.commit();
    }
}
