/*
 * Renders an event as a single self-closing log element whose attributes are the non-empty fields
 * from JsonFormatter.fields, in the same order.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.util.Map;

/**
 * 直接上传的状态日志：一个log元素，字段为属性
 */
public class XmlFormatter implements LogFormatter {

    @Override
    public String format(LogContext context, LogEvent logEvent) {
        StringBuilder xml = new StringBuilder("<log");
        for (Map.Entry<String, Object> field : JsonFormatter.fields(context, logEvent).entrySet()) {
            // Each value becomes text through String.valueOf and is escaped by
            // TextUtils.htmlEncode, so quotes and angle brackets cannot break the attribute.
            xml.append(' ').append(field.getKey()).append("=\"")
                    .append(TextUtils.htmlEncode(String.valueOf(field.getValue()))).append('"');
        }
        return xml.append("/>").toString();
    }
}
