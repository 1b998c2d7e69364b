/*
 * Marks a type as a config namespace with a description. CLASS retention keeps it in class files
 * but hides it from runtime reflection.
 */
package com.taobao.trip.fconfig.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface FConfig {

  /**
   * 命名空间
   */
  String value();

  /**
   * 描述
   */
  String description();
}
