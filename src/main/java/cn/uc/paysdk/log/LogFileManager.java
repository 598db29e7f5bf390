/*
 * Maintains the log files in the internal log folder. It deletes files matched by a filter, and
 * uploads matched files through a static uploader when the device is online. It also trims the
 * folder to the configured file count by deleting the files whose names sort first. Every
 * operation lists only the top level of the one folder from LogContext.getInternalLogPath. The
 * uploader must be set before any upload; Logger.initLogger sets it just before calling
 * deleteAndUploadFiles.
 */
package cn.uc.paysdk.log;

import android.text.TextUtils;

import cn.uc.paysdk.common.utils.NetWorkInfoUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 管理本地日志文件，包括删除及上传
 * 
 */
public class LogFileManager {

    static LogFileUploader uploader;

    /**
     * 设置自定义日志上传器
     * 
     * @param logFileUploader
     *            上传器
     */
    public static void setUploader(LogFileUploader logFileUploader) {
        uploader = logFileUploader;
    }

    /**
     * 删除和上传本地文件
     * 
     * @param config
     *            日志上下文
     * @param deleteFilter
     *            删除过滤条件
     * @param uploadFilter
     *            上传过滤条件
     */
    public static void deleteAndUploadFiles(LogContext config, FileFilter deleteFilter, FileFilter uploadFilter) {
        // Deleting first keeps files matched by the delete filter out of the upload listing.
        deleteFiles(config, deleteFilter);
        uploadFiles(config, uploadFilter);
    }

    /**
     * 删除多余的日志文件
     * 
     * @param context
     *            日志上下文
     */
    public static void trimLogFiles(LogContext context) {
        // A null filter lists every entry in the folder.
        List<File> files = listLogFiles(context, null);
        if (files == null || files.size() == 0) {
            return;
        }
        // 超出最大日志文件数量，删除日志文件，规则为先进先删
        int limit = context.getConfig().getMaxLogFileNumber();
        // Example: with 103 files and a limit of 100, three files are chosen for deletion.
        if (files.size() > limit) {
            List<File> toDelete = selectOldFiles(files, limit);
            for (File file : toDelete) {
                file.delete();
            }
        }
    }

    /**
     * Moves the part before the first underscore to the end, so names sort by what follows it:
     * "type_123" becomes "123type". Null, empty or underscore-free names are returned unchanged.
     */
    static String rotateFileName(String filename) {
        try {
            if (!TextUtils.isEmpty(filename)) {
                int pos = filename.indexOf('_');
                if (pos != -1) {
                    return filename.substring(pos + 1) + filename.substring(0, pos);
                }
            }
        } catch (StringIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        return filename;
    }

    static List<File> selectOldFiles(List<File> files, int maxFileNumber) {
        List<File> oldFiles = new ArrayList<File>();
        // The TreeMap orders files by rotated name in ascending string order. When two files
        // rotate to the same name, only the later one is kept in the map.
        Map<String, File> map = new TreeMap<String, File>();
        for (File file : files) {
            String filename = file.getName();
            filename = rotateFileName(filename);
            if (filename != null) {
                map.put(filename, file);
            }
        }
        // Callers pass a list longer than the limit, so this starts at 1 or more. The loop takes
        // entries from the smallest key until the count reaches zero, or returns every mapped file
        // if there are fewer.
        int toDeleteNum = files.size() - maxFileNumber;
        for (Map.Entry<String, File> entry : map.entrySet()) {
            oldFiles.add(entry.getValue());
            toDeleteNum--;
            if (toDeleteNum == 0) {
                break;
            }
        }
        return oldFiles;
    }

    /**
     * 删除日志文件中符合条件的文件
     * 
     * @param config
     *            日志上下文
     * @param fileFilter
     *            文件过滤条件
     */
    public static void deleteFiles(LogContext config, FileFilter fileFilter) {
        // 找出所有日志文件
        List<File> files = listLogFiles(config, fileFilter);

        // 开始删除
        for (File file : files) {
            file.delete();
        }
    }

    /** 上传日志文件 */
    private static void uploadFiles(LogContext config, FileFilter filter) {
        // 本地有网络才上传
        if (!NetWorkInfoUtil.isNetworkAvailableAndConnected(config.getSystemProxy().getContext())) {
            // Without a connected network nothing is uploaded; the files stay for a later call.
            return;
        }
        // 找出所有日志文件
        List<File> files = listLogFiles(config, filter);
        if (files == null) {
            return;
        }
        for (File file : files) {
            uploader.upload(file.getAbsolutePath());
        }
    }

    /**
     * 列出所有的日志文件
     * 
     * @param config
     *            日志上下文
     * @param filter
     *            过滤条件
     * @return 日志文件列表
     */
    static List<File> listLogFiles(LogContext config, FileFilter filter) {
        // 取得内部日志目录
        String logFolder = config.getInternalLogPath();

        // 在内部目录中找出所有的日志文件
        List<File> files = new ArrayList<File>();
        collectFiles(logFolder, filter, files);
        return files;
    }

    static void collectFiles(String dir, FileFilter filter, List<File> files) {
        File[] collection = listFilesIn(dir, filter);
        if (collection == null) {
            return;
        }
        for (File f : collection) {
            files.add(f);
        }
    }

    static File[] listFilesIn(String dir, FileFilter filter) {
        try {
            // A null path makes the File constructor throw, and a missing folder makes listFiles
            // return null. Both cases return null here, so callers end up with an empty list.
            File internalLogFolder = new File(dir);
            return internalLogFolder.listFiles(filter);
        } catch (Throwable e) {
            return null;
        }
    }

}
