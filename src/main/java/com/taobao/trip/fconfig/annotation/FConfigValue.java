/*
 * Marks a field as a single string config value with a key, a description and a default. CLASS
 * retention keeps it out of runtime reflection.
 */
package com.taobao.trip.fconfig.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface FConfigValue {
  /**
   * 配置key
   */
  String key();
  /**
   * 描述 文案
   */
  String description();
  /**
   * 默认值
   */
  String defaultValue();
}
