package cn.dallevan.base.remote;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public static request-name field; clasz is the request class created for that name
 * (see RemoteRequestRegistry.registerAnnotated).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RemoteRequestKey {
    Class<? extends RemoteRequest> clasz();
}
