/*
 * Tags an FMethod class with its channel name and version. Runtime retention is what lets
 * CheckMethod and GetMethodsMethod read it through getAnnotation.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FMethodInfo {
    String name();

    /**
     * Classes that omit version report "0.0.1".
     */
    String version() default "0.0.1";
}
