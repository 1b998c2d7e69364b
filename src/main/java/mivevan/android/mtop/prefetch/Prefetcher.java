/*
 * Builds a parameter object for a prefetch and sends it as one FusionMessage to the
 * "networkService" service with the "mtop_normal_sign" actor. The Builder fills the reserved keys
 * (api, v, data, type, force, expires, setCache, prefetch) or any other key.
 */
package mivevan.android.mtop.prefetch;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

/**
 * 本地预请求实现
 */
public class Prefetcher {

  public static final String PREFETCH_TAG = "mtop.MtopPrefetch";
  private static final String SERVICE = "networkService";
  private static final String ACTOR = "mtop_normal_sign";

  /**
   * Shared with the Builder that made it, since build passes the builder's own object rather than
   * a copy; builder calls made after build still change what prefetch sends.
   */
  JSONObject params;
  Prefetcher(JSONObject params) {
    this.params = params;
  }

  public static class Builder {

    private JSONObject params = new JSONObject();

    public Builder force(boolean force) {
      params.put("force", force);
      return this;
    }

    public Builder expires(long timestampMillis) {
      params.put("expires", timestampMillis);
      return this;
    }

    public Builder data(String key, Object value) {
      // Creates the nested "data" object on first use; a "data" value set earlier through param
      // must be a Map, or this cast fails.
      Map<String, Object> data = (Map<String, Object>) params.get("data");
      if (data == null) {
        data = new JSONObject();
        params.put("data", data);
      }
      data.put(key, value);
      return this;
    }

    public Builder api(String api) {
      params.put("api", api);
      return this;
    }

    public Builder v(String version) {
      params.put("v", version);
      return this;
    }

    public Builder type(String type) {
      params.put("type", type);
      return this;
    }

    /**
     * @param value key：api,data,v,type,force,expires均为预请求内置参数key，请确保非以上key来使用
     */
    public Builder param(String key, Object value) {
      // Writing a reserved key here overwrites the value set by the matching typed method, and the
      // other way round.
      params.put(key, value);
      return this;
    }

    public Builder setToCache(boolean value) {
      params.put("setCache", value);
      return this;
    }

    /**
     * 设置预请求的key
     */
    public Builder keys(String... keys) {
      // A null array leaves any earlier "prefetch" list untouched; otherwise each call replaces
      // the list.
      if(keys==null) {
        UniApi.getLogger().d(Prefetcher.PREFETCH_TAG, "native prefetcher keys: " + "null");
        return this;
      }
      JSONArray array = new JSONArray();
      for(String key: keys) {
        array.add(key);
      }
      UniApi.getLogger().d(Prefetcher.PREFETCH_TAG, "native prefetcher keys: " + TextUtils.join(",", keys));
      params.put("prefetch", array);
      return this;
    }

    public Prefetcher build() {
      return new Prefetcher(this.params);
    }
  }

  public void prefetch() {
    if(params==null) {
      return;
    }
      UniApi.getLogger().d(Prefetcher.PREFETCH_TAG, "native prefetcher prefetch");
      FusionMessage fusionMessage = new FusionMessage();
      fusionMessage.setService(SERVICE);
      fusionMessage.setActor(ACTOR);
      fusionMessage.setParams(params);
      // The bus instance is fetched with a null context.
      FusionBus.getInstance(null).sendMessage(fusionMessage);
  }

}
