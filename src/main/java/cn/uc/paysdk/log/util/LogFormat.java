/*
 * Builds and parses log file names of the form type_yyyyMMdd.log and formats timestamps to the
 * millisecond. Each call creates its own SimpleDateFormat, so no formatter instance is ever shared
 * between threads.
 */
package cn.uc.paysdk.log.util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件名和时间格式。文件名为"类型_日期.log"，日期可从名字读回
 */
public class LogFormat {

    private static final String FILE_DATE = "yyyyMMdd";
    private static final String FILE_EXT = ".log";

    /** 当天该类型日志的文件名 */
    public static String getFileName(int logType) {
        // Uses the current date in the default time zone: type 3 gives 3_ followed by eight digits
        // and .log.
        return logType + "_" + new SimpleDateFormat(FILE_DATE, Locale.US).format(new Date()) + FILE_EXT;
    }

    /** 日志文件名中的日期，不是日志文件时为null */
    public static Date getFileDate(File file) {
        String name = file.getName();
        // Only the first underscore counts, so the date text is everything after it up to the .log
        // extension.
        int pos = name.indexOf('_');
        if (pos == -1 || !name.endsWith(FILE_EXT)) {
            return null;
        }
        try {
            // The result is local midnight of that day. Text that cannot be parsed returns null
            // instead of throwing.
            return new SimpleDateFormat(FILE_DATE, Locale.US).parse(name.substring(pos + 1, name.length() - FILE_EXT.length()));
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date);
    }
}
