/*
 * Selects log files dated no later than a given moment that hold strictly more than minCount
 * lines, as counted by BufferedLogWriter.countLines.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.util.LogFormat;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * 可上传的日志文件：日期不晚于now，且日志条数多于minCount
 */
public class LogFileCountFilter implements FileFilter {
    private final Date now;
    private final int minCount;

    public LogFileCountFilter(Date now, int minCount) {
        this.now = now;
        this.minCount = minCount;
    }

    @Override
    public boolean accept(File file) {
        Date date = LogFormat.getFileDate(file);
        // File dates are midnights, so today's file qualifies and a future-dated one does not.
        // With minCount 0, at least one line is needed.
        return date != null && !date.after(now) && BufferedLogWriter.countLines(file) > minCount;
    }
}
