/*
 * Describes a config group: where it comes from, its namespace, a numeric type and its list of
 * entries.
 */
package com.taobao.trip.fconfig.annotation.model;

import java.util.List;

public interface FCCConfig {

  /**
   * 来源
   */
  String sourceType();

  /**
   * 命名空间
   */
  String nameSpace();


  int configType();

  List<FBaseConfig> configKeys();

}
