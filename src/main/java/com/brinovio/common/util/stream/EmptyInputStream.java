/*
 * Input stream with no bytes; every read reports end of stream.
 */
package com.brinovio.common.util.stream;

import java.io.InputStream;

public class EmptyInputStream extends InputStream {
    public static final EmptyInputStream INSTANCE = new EmptyInputStream();

    public int read() {
        return -1;
    }
}
