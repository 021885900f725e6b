/*
 * Keeps one process-wide map of call statistics per bo command; the map is thread-safe and
 * returned directly so callers add and update entries themselves.
 */
package com.welrarix.transnms.client.model.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 业务对象命令的调用统计, 键为"bo名称.方法名"
 */
public class BoCmdFactory {
    private static BoCmdFactory instance = new BoCmdFactory();
    private Map<String, CmdStatInfo> boInvokeStatInfo = new ConcurrentHashMap<String, CmdStatInfo>();

    public static BoCmdFactory getInstance() {
        return instance;
    }

    public Map<String, CmdStatInfo> getBoInvokeStatInfo() {
        return boInvokeStatInfo;
    }
}
