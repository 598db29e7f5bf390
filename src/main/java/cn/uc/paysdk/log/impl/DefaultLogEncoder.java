/*
 * Encodes each log text by passing it to SecurityUtil.encryptM9ByClientKey and returning that
 * result as it is.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.log.LogEncoder;

/**
 * M9日志编码
 */
public class DefaultLogEncoder implements LogEncoder {

    @Override
    public String encode(String text) {
        return SecurityUtil.encryptM9ByClientKey(text);
    }
}
