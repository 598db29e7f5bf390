/*
 * Renders one LogEvent with its LogContext into a text record.
 */
package cn.uc.paysdk.log;

/**
 * 把日志事件格式化为一条文本
 */
public interface LogFormatter {

    String format(LogContext context, LogEvent logEvent);
}
