/*
 * Marks a field as an on/off config switch, with on and off giving the string values for each
 * state. It is kept in class files only and is not visible at runtime.
 */
package com.taobao.trip.fconfig.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface FConfigSwitch {

  /**
   * 配置key
   */
  String key();

  /**
   * 开关名称
   */
  String description();
  /**
   * 默认值
   */
  String defaultValue();

  String on();

  String off();
}
