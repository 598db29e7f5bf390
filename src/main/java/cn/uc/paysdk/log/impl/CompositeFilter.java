/*
 * Combines LogFilter instances with a logical OR. accept asks each added filter in the order it
 * was added and returns true at the first one that accepts, so later filters are not called. With
 * no filters added it returns false.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 组合过滤：任一条件满足即上传
 */
public class CompositeFilter implements LogFilter {
    private final List<LogFilter> filters = new ArrayList<LogFilter>();

    /**
     * Returns this so that calls can be chained, as in addFilter(a).addFilter(b).
     */
    public CompositeFilter addFilter(LogFilter filter) {
        filters.add(filter);
        return this;
    }

    @Override
    public boolean accept(LogContext context, File logFile, LogEvent logEvent) {
        for (LogFilter filter : filters) {
            if (filter.accept(context, logFile, logEvent)) {
                return true;
            }
        }
        return false;
    }
}
