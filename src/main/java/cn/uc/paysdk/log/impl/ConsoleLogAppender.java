/*
 * Prints formatted log events to Android logcat only while the context's config reports debug
 * mode; otherwise append does nothing. appendNow behaves exactly like append.
 */
package cn.uc.paysdk.log.impl;

import android.util.Log;

import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

/**
 * 调试模式下输出到控制台
 */
public class ConsoleLogAppender implements LogAppender {
    /**
     * Indexed by the event's log level, so 0 maps to VERBOSE and 4 maps to ERROR.
     */
    private static final int[] PRIORITIES = { Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR };
    private LogFormatter formatter;

    @Override
    public void setFormatter(LogFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void append(LogContext context, LogEvent logEvent) {
        if (context.getConfig().isDebug()) {
            int level = logEvent.getLogLevel();
            // A level outside 0..4 falls back to INFO: level 3 prints as WARN, while levels 7 and
            // -1 print as INFO. setFormatter must have been called before the first append.
            Log.println(level >= 0 && level < PRIORITIES.length ? PRIORITIES[level] : Log.INFO, logEvent.getTag(),
                    formatter.format(context, logEvent));
        }
    }

    @Override
    public void appendNow(LogContext context, LogEvent logEvent) {
        append(context, logEvent);
    }
}
