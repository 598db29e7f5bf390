/*
 * Passes every formatter and every event on to a list of appenders, in list order, so each
 * appender receives the same call. If one appender throws, the appenders after it in the list do
 * not run for that call.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.util.List;

/**
 * 同时输出到多个Appender
 */
public class MultiLogAppender implements LogAppender {
    private final List<LogAppender> appenders;

    public MultiLogAppender(List<LogAppender> appenders) {
        // The caller's list is kept without copying, so later changes to that list change which
        // appenders receive events.
        this.appenders = appenders;
    }

    @Override
    public void setFormatter(LogFormatter formatter) {
        for (LogAppender appender : appenders) {
            appender.setFormatter(formatter);
        }
    }

    @Override
    public void append(LogContext context, LogEvent logEvent) {
        for (LogAppender appender : appenders) {
            appender.append(context, logEvent);
        }
    }

    @Override
    public void appendNow(LogContext context, LogEvent logEvent) {
        for (LogAppender appender : appenders) {
            appender.appendNow(context, logEvent);
        }
    }
}
