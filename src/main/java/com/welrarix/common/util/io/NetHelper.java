/*
 * Reports this machine's host name and IP address, both taken from InetAddress.getLocalHost.
 */
package com.welrarix.common.util.io;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 本机网络信息
 */
public class NetHelper {

    public static String getHostName() {
        return getLocalHost().getHostName();
    }

    public static String getHostIP() {
        return getLocalHost().getHostAddress();
    }

    /**
     * If the local host name cannot be resolved, the loopback address is used instead, so neither
     * getter throws for that reason.
     */
    private static InetAddress getLocalHost() {
        try {
            return InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }
}
