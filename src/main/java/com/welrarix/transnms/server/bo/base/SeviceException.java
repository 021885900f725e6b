/*
 * Checked exception that carries only a message, handed straight to the Exception superclass.
 */
package com.welrarix.transnms.server.bo.base;

/**
 * 获取业务对象失败
 */
public class SeviceException extends Exception {
    private static final long serialVersionUID = 1L;

    public SeviceException(String message) {
        super(message);
    }
}
