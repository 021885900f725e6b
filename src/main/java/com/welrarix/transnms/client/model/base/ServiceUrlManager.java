/*
 * Process-wide, thread-safe map from server flag to URL; ServiceUtils fills it through
 * putServerUrl or server.properties and reads it when building remote proxies.
 */
package com.welrarix.transnms.client.model.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务器标识与url地址的对应
 */
public class ServiceUrlManager {
    private static ServiceUrlManager instance = new ServiceUrlManager();
    private Map<String, String> serviceUrlMap = new ConcurrentHashMap<String, String>();

    public static ServiceUrlManager getInstance() {
        return instance;
    }

    public Map<String, String> getServiceUrlMap() {
        return serviceUrlMap;
    }
}
