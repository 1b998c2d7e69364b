/*
 * Runtime-visible type annotation that gives ApiHelper the implementation class name and whether
 * to cache its instance.
 */
package com.taobao.trip.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiMetaData {
    String impl();
    boolean singleton() default false;
}
