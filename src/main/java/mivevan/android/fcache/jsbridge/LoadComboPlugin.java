/*
 * Exposes a load_combo bridge call that loads a combo resource URL through FCache and returns its
 * text to the page. The URL is tagged with a _fli_mod=true flag, loaded on the global executor,
 * and answered through the callback context from that background thread. Only combo responses
 * succeed, and those also report a tracking summary built by getComboInfo and buildCacheKey.
 */
package mivevan.android.fcache.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.FCacheRequest;
import mivevan.android.fcache.FCacheResourceResponse;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "load_combo", securityLevel = 1)
public class LoadComboPlugin extends JsApiPlugin {

  @Override
  protected boolean execute(final String method, final JSONObject params, final JsCallBackContext h5ContainerCallBackContext) {

    if (params.containsKey("url")) {
      GlobalExecutorService.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          String url = params.getString("url");
          final String comboUrl = url;
          if (comboUrl.indexOf("??") > 0 && comboUrl.indexOf("_fli_mod=true") < 0) {
            url += String.format("%s_fli_mod=true", comboUrl.indexOf("&") > 0 ? "&" : "?");
          }
          try {
            long startTime = System.currentTimeMillis();
            // The WebView's current URL is passed along with the resource URL.
            FCacheRequest fCacheRequest = new FCacheRequest(FCacheRequest.Source.WEBVIEW, url, mWebView.getUrl());
            FCacheResourceResponse fCacheResourceResponse = FCache.newInstance().load(fCacheRequest);
            long loadTime = System.currentTimeMillis() - startTime;
            if (null != fCacheResourceResponse) {
              // A non-combo response is reported as an error and its stream is never read.
              if (fCacheResourceResponse.isComboUrl()) {
                CallBackResult result = new CallBackResult();
                result.addData("response", FileUtil.getText(fCacheResourceResponse.getInputStream()));
                result.addData("hitCount", fCacheResourceResponse.getComboMatchCount());
                result.addData("notHitCount", fCacheResourceResponse.getComboMissedCount());
                result.addData("notHitUrl", TextUtils.join(",", fCacheResourceResponse.getComboMissedUrls()));
                h5ContainerCallBackContext.success(result);

                // Tracking runs only after success has been sent, and only when a track adapter is
                // present.
                if (mWebView.getTrackAdapter() != null) {
                  String comboInfo = getComboInfo(fCacheResourceResponse, loadTime, url);
                  mWebView.getTrackAdapter().callFCacheLoad(url, loadTime, fCacheResourceResponse.getCachePackageName(), fCacheResourceResponse.getCachePackageVersion(), comboInfo);
                }
              } else {
                h5ContainerCallBackContext.error("is not combo url");
              }
            } else {
              h5ContainerCallBackContext.error();
            }
          } catch (Exception e) {
            UniApi.getLogger().e("load_combo", url, e);
            h5ContainerCallBackContext.error();
          }
        }
      });
    } else {
      h5ContainerCallBackContext.error("url is empty!");
    }
    return true;
  }

  /**
   * Returns null for non-combo responses; otherwise returns "key,loadTime,hits,misses", for
   * example "abc,120,3,1".
   */
  public static String getComboInfo(FCacheResourceResponse response, long loadTime, String url) {
    String comboInfo = null;
    if (response.isComboUrl()) {
      comboInfo = String.format("%s,%d,%d,%d", buildCacheKey(url), loadTime, response.getComboMatchCount(), response.getComboMissedCount());
    }
    return comboInfo;
  }

  /**
   * Takes the value after "_fli_mod_key=" up to the next "&". For example,
   * "...?_fli_mod_key=abc&x=1" gives "abc". When the marker is absent or at index 0, or the value
   * is empty, it falls back to the lowercase MD5 signature of the whole URL.
   */
  private static String buildCacheKey(final String url) {
    try {
      int start = url.indexOf("_fli_mod_key=");
      if (start > 0) {
        start += "_fli_mod_key=".length();
        String cacheKey = url.substring(start).split("[&]")[0];
        if (!TextUtils.isEmpty(cacheKey)) {
          return cacheKey;
        }
      }
    } catch (Exception e) {
      UniApi.getLogger().e("buildCacheKey", url, e);
    }
    return SignWorker.md5Signature(url).toLowerCase();
  }

}
