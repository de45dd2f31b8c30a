/*
 * Checked exception that Relation throws when a row class has no TableName annotation.
 */
package com.torbenix.unisdk.airlinev2.history.sqlite;

/**
 * 没有定义表异常。
 */
public class NoTableDefineError extends Exception {

    private static final long serialVersionUID = 1L;

    public NoTableDefineError() {
        super();
    }

    public NoTableDefineError(String detailMessage) {
        super(detailMessage);
    }

}
