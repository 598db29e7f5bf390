/*
 * Formats an event as six backtick-separated fields. Unlike EventFormatter, it carries level and
 * module where that one carries status and duration.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

/**
 * 文本日志：时间`级别`标签`模块`状态码`消息
 */
public class TextFormatter implements LogFormatter {

    @Override
    public String format(LogContext context, LogEvent e) {
        return e.getLogTime() + "`" + e.getLogLevel() + "`" + e.getTag() + "`" + e.getModule() + "`" + e.getCode() + "`"
                + e.getMessage();
    }
}
