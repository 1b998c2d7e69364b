/*
 * Supplies global MTOP request headers built from the user tracker's current spm values.
 * globalHeaders returns an empty map when the message's data map has _platform_from_h5 set to
 * true. Otherwise it gathers the spm fields plus pageType "native", serializes them with fastjson,
 * URI-encodes the result and returns it as the single "warehousecode" header.
 */
package mivevan.android.mtop.header;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.mtop.MtopGlobals;
import mivevan.android.mtop.actor.MtopCreator;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.uniapi.UniApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultMtopHeaderProvider implements MtopGlobals.GlobalHeaderProvider {

  @Override
  public Map<String, String> globalHeaders(Map<String, Object> message) {
    Object data = message.get("data");
    // Only a Boolean true skips the headers. A missing flag, false, or a non-Boolean value such as
    // the string "true" falls through to building them.
    if(data instanceof Map){
      Object flag = ((Map)data).get("_platform_from_h5");
      if(flag instanceof Boolean){
        boolean value = (Boolean) flag;
        if(value){
          return Collections.<String, String>emptyMap();
        }
      }
    }
    TrackContext trackContext = UniApi.getUserTracker().getTrackerContext();

    String spmCnt = trackContext.getSpmCnt();
    String spmPre = trackContext.getSpmPre();
    String spmUrl = trackContext.getSpmUrl();

    UniApi.getLogger().d(MtopCreator.TAG, "spm-cnt: " + spmCnt);
    UniApi.getLogger().d(MtopCreator.TAG, "spm-pre: " + spmPre);
    UniApi.getLogger().d(MtopCreator.TAG, "spm-url: " + spmUrl);
    Map<String, Object> warehouseCode = new HashMap<>();
    if (!TextUtils.isEmpty(spmCnt)) {
      // Keeps the first two dot-separated segments when there are more than two, so "a.b.c.d"
      // becomes "a.b" while "a.b" stays whole. An empty or null spm-cnt leaves "spm" out entirely.
      String[] segments = spmCnt.split("\\.");
      warehouseCode.put("spm", (segments.length > 2) ? (segments[0] + "." + segments[1]) : spmCnt);
    }
    warehouseCode.put("spmPre", spmPre);
    warehouseCode.put("spmUrl", spmUrl);
    warehouseCode.put("pageType", "native");
    Map<String, String> headers = new HashMap<>();
    headers.put("warehousecode", Uri.encode(JSON.toJSONString(warehouseCode)));

    return headers;
  }
}
