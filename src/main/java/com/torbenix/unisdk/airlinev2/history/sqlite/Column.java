package com.torbenix.unisdk.airlinev2.history.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义列名。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * 列名。
     */
    public String name();
    /**
     * Whether primary key.
     */
    public boolean id() default false;
    /**
     * Whether not-null constraint.
     */
    public boolean notNull() default false;
    /**
     * Whether auto increase.
     */
    public boolean autoIncrease() default false;
    /**
     * Whether part of primary key.
     */
    public boolean partOfPrimaryKey() default false;
}
