/*
 * Checked exception built from either a message or a wrapped cause; BoCommand.exec throws it when
 * no local bo matches the requested name.
 */
package com.welrarix.common.util.except;

/**
 * 服务端执行出错, 随命令结果返回给调用方
 */
public class UserException extends Exception {
    private static final long serialVersionUID = 1L;

    public UserException(String message) {
        super(message);
    }

    public UserException(Throwable cause) {
        super(cause);
    }
}
