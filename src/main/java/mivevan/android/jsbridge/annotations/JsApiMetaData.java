/*
 * Runtime-retained class annotation that lists the bridge method names a plugin answers, whether
 * it runs on the main thread, and its security level.
 */
package mivevan.android.jsbridge.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsApiMetaData {
    String[] method();
    boolean runOnMainThread() default true;
    int securityLevel() default 1;
}
