/*
 * Prefetch config with no fields of its own; it is a fastjson JSONObject.
 */
package mivevan.android.fcache.config;

import com.alibaba.fastjson.JSONObject;

public class PrefetchConfig extends JSONObject {
}
