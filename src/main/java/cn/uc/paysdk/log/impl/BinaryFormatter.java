package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.util.Map;

/**
 * 错误日志：字段名和值以控制字符STX、SOH分隔
 */
public class BinaryFormatter implements LogFormatter {

    @Override
    public String format(LogContext context, LogEvent logEvent) {
        StringBuilder record = new StringBuilder();
        for (Map.Entry<String, Object> field : JsonFormatter.fields(context, logEvent).entrySet()) {
            record.append(field.getKey()).append('\u0002').append(field.getValue()).append('\u0001');
        }
        return record.toString();
    }
}
