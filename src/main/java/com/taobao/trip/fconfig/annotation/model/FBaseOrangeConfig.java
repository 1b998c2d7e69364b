/*
 * Base for configs whose source is "orange" and whose type is 0. Every instance starts its key
 * list with a grayLevel entry that defaults to "5". configKeys returns that same protected list,
 * so entries that subclasses add appear there, and subclasses must supply nameSpace.
 */
package com.taobao.trip.fconfig.annotation.model;

import java.util.ArrayList;
import java.util.List;

public abstract class FBaseOrangeConfig implements FCCConfig {

  protected FBaseConfig grayLevel = new FBaseConfig("grayLevel", "5");

  protected List<FBaseConfig> configList;

  public FBaseOrangeConfig() {
    configList = new ArrayList<>();
    configList.add(grayLevel);
  }

  @Override
  public String sourceType() {
    return "orange";
  }

  @Override
  public int configType() {
    return 0;
  }

  @Override
  public List<FBaseConfig> configKeys() {
    return configList;
  }
}
