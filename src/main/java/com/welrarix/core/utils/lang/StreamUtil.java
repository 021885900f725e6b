/*
 * Reads a character stream to its end and returns the whole text encoded in the given charset.
 */
package com.welrarix.core.utils.lang;

import java.io.IOException;
import java.io.Reader;

/**
 * 流读取
 */
public class StreamUtil {

    /**
     * 读出全部字符, 按charset编码成字节
     */
    public static byte[] readBytes(Reader reader, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int n;
        // read returns -1 only at end of stream; each chunk of up to 4096 chars is appended as is,
        // and the reader is left open for its caller to close.
        while ((n = reader.read(buf)) != -1) {
            sb.append(buf, 0, n);
        }
        return sb.toString().getBytes(charset);
    }
}
