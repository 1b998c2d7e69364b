/*
 * A separate annotation type with the same namespace and description elements as FConfig. It is
 * also retained only in class files.
 */
package com.taobao.trip.fconfig.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface FCustomConfig {

  /**
   * 命名空间
   */
  String value();

  /**
   * 描述
   */
  String description();
}
