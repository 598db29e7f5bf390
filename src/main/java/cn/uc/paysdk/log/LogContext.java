/*
 * Holds the process-wide logging state read by appenders and the file manager: the log folder
 * name, the system info provider and the LogConfig. It also holds a shared static encoder and
 * executors. One instance exists, created lazily by the holder class. Logger.initLogger fills in
 * the provider, folder name and config, and getInternalLogPath and getConfig depend on those being
 * set first.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.log.impl.DefaultLogEncoder;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 日志相关环境，包括日志目录或系统调用等
 * 
 */
public class LogContext {
    /** 默认日志文件加名称 */
    public static final String SHELL_LOGS_FOLDER_NAME = "shell_logs";

    /** M9日志编码器 */
    public static final LogEncoder M9_LOG_ENCODER = new DefaultLogEncoder();

    /** 网络上传执行器 */
    public static final Executor NETWORK_EXECUTOR = Executors.newSingleThreadExecutor();
    /** 文件操作执行器 */
    public static final Executor FILE_EXECUTOR = Executors.newSingleThreadExecutor();

    /** 采用单实例构造 */
    private LogContext() {
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, and does so
     * thread-safely.
     */
    private static class SingletonHolder {
        private static final LogContext instance = new LogContext();
    }

    public static final LogContext getInstance() {
        return SingletonHolder.instance;
    }

    /** 日志文件夹名字 */
    private String logFolderName = SHELL_LOGS_FOLDER_NAME;

    public void setLogFolderName(String logFolderName) {
        // Null or empty names are ignored, keeping the previous folder name.
        if (!TextUtils.isEmpty(logFolderName)) {
            this.logFolderName = logFolderName;
        }
    }

    /**
     * 取得外部日志存储路径。暂不支持外存存储
     * 
     * @return外部日志路径
     */
    public String getExternalLogPath() {
        return null;
    }

    public String getInternalLogPath() {
        // Needs the system proxy set, since the Android context comes from it. The result is the
        // app's private files directory plus the folder name, by default ending in shell_logs. It
        // is null when the files directory is unavailable.
        File dir = systemProxy.getContext().getFilesDir();
        if (dir == null) {
            return null;
        }
        return dir.getAbsolutePath() + File.separator + logFolderName;
    }

    private SystemInfoProvider systemProxy;

    /**
     * 取得系统调用接口
     * 
     * @return 系统调用接口
     */
    public SystemInfoProvider getSystemProxy() {
        return systemProxy;
    }

    public void setSystemProxy(SystemInfoProvider systemProxy) {
        this.systemProxy = systemProxy;
    }

    /** 日志相关配置 */
    private LogConfig logConfig;

    public LogConfig getConfig() {
        return logConfig;
    }

    public void setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    /** 标记日志文件是否上传成功 */
    public static boolean sIsUploadSuccess = false;

    /**
     * Supplies device, app and user values to the logging code; Logger.DefaultSystemInfoProvider
     * implements it by reading CommonVars.
     */
    public interface SystemInfoProvider {
        public Context getContext();

        public String getEquipmentImei();

        public String getEquipmentModel();

        public String getNetworkType();

        public long getInternalStorageAvailableSize();

        public long getExternalStorageAvailableSize();

        public String getGameId();

        public String getGameBizId();

        public String getChannelId();

        public String getGameSdkVer();

        public String getUserId();

        public String getEquipmentOsName();

        public String getEquipmentOs();

        public String getPhoneNumber();

        public String getSdkVersion();

        public String getPhoneImsi();

        public String getEquipmentMac();

        public String getSimOperator();

        /** 自定义CI */
        public String getGameSdkCi();

        /** SIM卡ICCID */
        public String getSimIccid();

        public String getUcid();

        public String getUtdid();

    }
}
