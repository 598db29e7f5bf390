/*
 * Turns one log event, together with SDK and device details from the context's SystemInfoProvider,
 * into a JSON object string. fields builds an ordered map that XmlFormatter also uses, so both
 * formats carry the same keys in the same order. A key is left out whenever its value is null or
 * an empty string.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 行为日志：事件字段和设备信息组成的JSON
 */
public class JsonFormatter implements LogFormatter {

    @Override
    public String format(LogContext context, LogEvent logEvent) {
        return new JSONObject(fields(context, logEvent)).toString();
    }

    /** 日志事件的字段及设备信息，空值略去 */
    static Map<String, Object> fields(LogContext context, LogEvent e) {
        LogContext.SystemInfoProvider sys = context.getSystemProxy();
        // This is a flat key/value list: each even index holds a key string and the next odd index
        // holds its value. The length must stay even, or the loop reads past the end.
        Object[] pairs = { "time", e.getLogTime(), "level", e.getLogLevel(), "type", e.getLogType(), "tag", e.getTag(),
                "module", e.getModule(), "code", e.getCode(), "msg", e.getMessage(), "detail", e.getDetail(),
                "status", e.getStatus(), "duration", e.getDuration(), "gameId", e.getGameId(),
                "sdkVer", sys.getSdkVersion(), "gameSdkVer", sys.getGameSdkVer(), "ci", sys.getGameSdkCi(),
                "bizId", sys.getGameBizId(), "channelId", sys.getChannelId(), "userId", sys.getUserId(),
                "ucid", sys.getUcid(), "utdid", sys.getUtdid(), "imei", sys.getEquipmentImei(), "imsi", sys.getPhoneImsi(),
                "mac", sys.getEquipmentMac(), "model", sys.getEquipmentModel(), "os", sys.getEquipmentOsName(),
                "osVer", sys.getEquipmentOs(), "network", sys.getNetworkType(), "simOperator", sys.getSimOperator(),
                "iccid", sys.getSimIccid(), "internalFree", sys.getInternalStorageAvailableSize(),
                "externalFree", sys.getExternalStorageAvailableSize() };
        // LinkedHashMap keeps the order of the pairs, so the output lists time first and
        // externalFree last.
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            // A null module and an empty userId both drop their keys, while a numeric 0 such as
            // the level is kept.
            if (pairs[i + 1] != null && !"".equals(pairs[i + 1])) {
                fields.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return fields;
    }
}
