package cn.dallevan.base.stream;

import java.io.InputStream;

/**
 * A source that can be opened as a stream: a file, an asset. toInputStream gives null when the
 * source is absent or cannot be opened.
 */
public interface InputStreamable {
    InputStream toInputStream();
}
