/*
 * Holds one config entry: its key, its default, and a value that stays null until something
 * assigns it.
 */
package com.taobao.trip.fconfig.annotation.model;

public class FBaseConfig {

  public String key;

  public String value;
  /**
   * 默认值
   */
  public String defaultValue;

  public FBaseConfig(String key, String defaultValue) {
    this.key = key;
    this.defaultValue = defaultValue;
  }
}
