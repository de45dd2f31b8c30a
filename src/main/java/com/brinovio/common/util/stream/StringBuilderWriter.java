/*
 * Writer that appends everything to one StringBuilder, either its own or one passed in. Written
 * text is visible at once through getBuilder or toString.
 */
package com.brinovio.common.util.stream;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {
    private final StringBuilder builder;

    public StringBuilderWriter() {
        this.builder = new StringBuilder();
    }

    public StringBuilderWriter(int capacity) {
        this.builder = new StringBuilder(capacity);
    }

    public StringBuilderWriter(StringBuilder builder) {
        // A null builder is replaced by a new one, so builder is never null.
        this.builder = (builder != null ? builder : new StringBuilder());
    }

    public StringBuilder getBuilder() {
        return this.builder;
    }

    public Writer append(char value) {
        this.builder.append(value);
        return this;
    }

    /**
     * A null value appends "null", as StringBuilder.append does.
     */
    public Writer append(CharSequence value) {
        this.builder.append(value);
        return this;
    }

    public Writer append(CharSequence value, int start, int end) {
        this.builder.append(value, start, end);
        return this;
    }

    /**
     * close and flush do nothing, so the writer stays usable after close.
     */
    public void close() {
    }

    public void flush() {
    }

    public String toString() {
        return this.builder.toString();
    }

    /**
     * A null string or array is skipped instead of being written.
     */
    public void write(String value) {
        if (value != null)
            this.builder.append(value);
    }

    public void write(char[] value, int offset, int length) {
        if (value != null)
            this.builder.append(value, offset, length);
    }
}
