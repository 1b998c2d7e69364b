/*
 * Registers a single service with the plugin host: the CommonService type maps to the
 * CommonServiceImpl class, in a new map sized for that one entry.
 */
package com.taobao.alimama.common.plugin;

import com.taobao.alimama.api.AbsServiceImpl;
import com.taobao.alimama.api.plugin.IPlugin;
import com.taobao.alimama.common.CommonServiceImpl;
import com.taobao.alimama.sdk.common.CommonService;

import java.util.HashMap;
import java.util.Map;

public class Plugin implements IPlugin {

  @Override
  public Map<Class<?>, Class<? extends AbsServiceImpl>> services() {
    Map<Class<?>, Class<? extends AbsServiceImpl>> map = new HashMap<>(1);
    map.put(CommonService.class, CommonServiceImpl.class);
    return map;
  }
}
