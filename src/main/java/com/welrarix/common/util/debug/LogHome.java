/*
 * Hands out one shared commons-logging Log, named "com.welrarix", to any caller that asks for it.
 */
package com.welrarix.common.util.debug;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日志
 */
public class LogHome {
    private static final Log log = LogFactory.getLog("com.welrarix");

    public static Log getLog() {
        return log;
    }
}
