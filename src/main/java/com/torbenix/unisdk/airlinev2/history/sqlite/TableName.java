package com.torbenix.unisdk.airlinev2.history.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to indicate the name of the table in sqlite.
 * 
 * Each sqlite table <b>MUST HAS</b> only <b>ONE</b> table name, you can not 
 * use this Annotation more than once in the data model.
 */
@Retention(RetentionPolicy.RUNTIME)  
@Target({ ElementType.TYPE })  
public @interface TableName {

    public String value();
}
