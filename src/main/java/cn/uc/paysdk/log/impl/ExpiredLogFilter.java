/*
 * Selects log files whose file-name date falls more than maxDays before a fixed moment; a file
 * whose name carries no date is never selected.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.util.LogFormat;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 过期的日志文件：文件日期早于now之前maxDays天
 */
public class ExpiredLogFilter implements FileFilter {
    private final long oldest;

    public ExpiredLogFilter(Date now, int maxDays) {
        // The cutoff is fixed here. With now at noon and maxDays 7, it is noon seven days earlier;
        // that day's file parses to midnight, so it already counts as expired.
        this.oldest = now.getTime() - TimeUnit.DAYS.toMillis(maxDays);
    }

    @Override
    public boolean accept(File file) {
        Date date = LogFormat.getFileDate(file);
        return date != null && date.getTime() < oldest;
    }
}
