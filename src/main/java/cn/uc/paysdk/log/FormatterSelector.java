/*
 * Maps a log type to one of five formatters, each created once per selector and returned for every
 * event of that type.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.impl.BinaryFormatter;
import cn.uc.paysdk.log.impl.EventFormatter;
import cn.uc.paysdk.log.impl.JsonFormatter;
import cn.uc.paysdk.log.impl.TextFormatter;
import cn.uc.paysdk.log.impl.XmlFormatter;

public class FormatterSelector {
    LogFormatter textFormatter = new TextFormatter();
    LogFormatter jsonFormatter = new JsonFormatter();
    LogFormatter xmlFormatter = new XmlFormatter();
    LogFormatter binaryFormatter = new BinaryFormatter();
    LogFormatter eventFormatter = new EventFormatter();

    /**
     * 取得日志的格式化器
     * 
     * @param logType
     *            日志类型
     * @return 日志的格式化器
     */
    public LogFormatter getFormatter(int logType) {
        // Types outside 1 to 5 get null, and Logger.dispatchEvent then drops the event without
        // handing it to any appender.
        switch (logType) {
        case 1:
            return textFormatter;
        case 2:
            return jsonFormatter;
        case 3:
            return xmlFormatter;
        case 4:
            return binaryFormatter;
        case 5:
            return eventFormatter;
        default:
            return null;
        }
    }
}
