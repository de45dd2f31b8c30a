// Stand-in for the UC game SDK (cn.gundam.sdk.shell.even.Subscribe): marks a receiver method
// that the UC SDK calls for the given callback codes.
package cn.gundam.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int[] event();
}
