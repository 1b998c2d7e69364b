/*
 * A router filter that, while the same remote switch is on, looks up the Intent's URI in
 * AbBucketInfoManager and may rewrite the Intent before passing it down the chain. "ADD" buckets
 * append the decoded suffixValue as query text. Depending on marker substrings in that suffix,
 * they also redirect to the "act_webview", "weex_view" or "flutter_view" authority under scheme
 * "zenvelix". "REPLACE" buckets swap in the authority and path of a decoded target url. Errors are
 * logged, and the intent is still forwarded.
 */
package com.taobao.trip.commonbusiness.urlprocesser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.orange.ConfigCenter;
import com.taobao.trip.commonbusiness.urlprocesser.databean.AbBucketInfoNet;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;

@RouterConfig(sort = 20000)
public class AbtestUrlIntercepter implements RouterIntentFilter {
    private static final String TAG = AbtestUrlIntercepter.class.getSimpleName();
    public static final String AB_VAILD ="1";
    public static final String HOME_ACTIVITY = "HomeActivity";
    public static final String H5_SUFFIXVALUE = "_fli_webview";
    public static final String WEEX_SUFFIXVALUE = "_fli_weex";
    public static final String FLUTTER_SUFFIXVALUE = "un_flutter";
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        try{
            // A null intent skips processing but is still passed to the chain.
            if(needPreprocessor() && intent!=null){
                AbBucketInfoNet abBucketInfoNet = AbBucketInfoManager.getInstance().getBucketInfo(intent);
                if (abBucketInfoNet != null) {
                    processUrl(abBucketInfoNet, intent);
                }
            }
        }catch (Throwable e){
            UniApi.getLogger().e(TAG,e.getMessage(),e);
        }

        // Runs whether or not the data was rewritten or an error was caught, so this filter never
        // stops routing.
        return chain.doFilter(context, intent);
    }

    /**
     * 通过灰度可以动态下发
     * @return
     */
    private boolean needPreprocessor() {
        return "1".equals(ConfigCenter.getInstance().getConfig("zenvelix_common_ab_url", "vaild", "0"));
    }


    /**
     * 对 url 进行 替换或者是添加
     * @param abBucketInfoNet
     * @param intent
     */
    private void  processUrl(AbBucketInfoNet abBucketInfoNet,Intent intent){
        Uri bucketUri = null;
        // An empty processType, or any value other than "ADD" or "REPLACE", leaves the intent
        // untouched.
        if (TextUtils.isEmpty(abBucketInfoNet.processType)) {
            return;
        }

        switch (abBucketInfoNet.processType) {
            case "ADD":
                if (TextUtils.isEmpty(abBucketInfoNet.suffixValue)) {
                    return;
                }
                // The data is replaced only when a non-null Uri comes back. A builder exception
                // yields null and keeps the old data.
                bucketUri = buildUriByTpye(intent,abBucketInfoNet);
                if(bucketUri!=null){
                    intent.setData(bucketUri);
                }
                return;
            case "REPLACE":
                if (TextUtils.isEmpty(abBucketInfoNet.url)) {
                    return;
                }
                bucketUri = buildReplaceUri(intent,abBucketInfoNet);
                if(bucketUri!=null){
                    intent.setData(bucketUri);
                }
                return;

            default:
                break;
        }

    }

    /**
     * 也用来在host不变的情况下 进行替换 path
     * @param url
     * @return
     */
    private String getTargetPath(String url){

        Uri temp = null;
        String path = null;
        url = url.startsWith("http") ? url : "http://" + url;
        temp = Uri.parse(url);
        if (temp == null) {
            return path;
        }
        path = temp.getPath();
        return path;
    }

    /**
     * 对URL 进行替换 host path
     * @param intent
     * @param abBucketInfoNet
     * @return
     */
    private Uri buildReplaceUri(Intent intent, AbBucketInfoNet abBucketInfoNet) {
        Uri out = null;
        Uri temp = intent.getData();
        Uri.Builder builder = null;

        try {
            // Starts from a copy of the current data, so scheme, query and fragment are carried
            // over unchanged.
            builder = Uri.parse(temp.toString()).buildUpon();
            String replaceUrl = URLDecoder.decode(abBucketInfoNet.url, "UTF-8");
            if (replaceUrl == null)
                return out;

            String host = getTargetAuth(replaceUrl);
            String path = getTargetPath(replaceUrl);
            // Both parts must be non-empty. For example url "newhost" has an empty path, so the
            // rebuilt URI equals the original.
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)) {
                builder.authority(host);
                builder.path(path);
            }
            out = builder.build();

        } catch (Exception e) {
            UniApi.getLogger().e(TAG,e);
        }
        return out;
    }
    /**
     * 用来在host不变的情况下 进行替换
     * @param url
     * @return
     */
    private String getTargetAuth(String url){

        Uri temp = null;
        String host = null;
        url = url.startsWith("http") ? url : "http://" + url;
        temp = Uri.parse(url);
        if (temp == null) {
            return host;
        }
        host = temp.getAuthority();
        return host;
    }
    /**
     * 对URL 进行添加
     * @param intent
     * @param abBucketInfoNet
     * @return
     */
    private Uri buildUriByTpye(Intent intent, AbBucketInfoNet abBucketInfoNet) {
        Uri temp = intent.getData();
        Uri.Builder builder = null;
        try{
            String suffixValue = URLDecoder.decode(abBucketInfoNet.suffixValue,"UTF-8");
            StringBuilder builderSource = new StringBuilder(temp.toString());
            String query = temp.getQuery();
            if(query==null){
                builderSource.append("?");
            }
            builderSource.append("&").append(suffixValue);
           builder = Uri.parse(builderSource.toString()).buildUpon();
            // The markers are checked on the raw, undecoded suffixValue, in order webview, weex,
            // flutter. The first two change only scheme and authority and keep the path and query.
            if(abBucketInfoNet.suffixValue.contains(H5_SUFFIXVALUE)){
                builder.authority("act_webview");
                builder.scheme("zenvelix");
            }else if(abBucketInfoNet.suffixValue.contains(WEEX_SUFFIXVALUE)){
                builder.authority("weex_view");
                builder.scheme("zenvelix");
            }else if(abBucketInfoNet.suffixValue.contains(FLUTTER_SUFFIXVALUE)){
                // Goes to flutter_view only if the appended text yields a flutter_path that
                // differs from the original URI's flutter_path.
                if(needmodifFlutterUrl(temp,getFlutterPath(builderSource.toString()))){
                    //flutter denpend on the url
                    String flutterpath = getFlutterPath(builderSource.toString());
                    if(!TextUtils.isEmpty(flutterpath)){
                        builder.authority("flutter_view");
                        builder.scheme("zenvelix");
                        builder.path("");
                        // flutter 不需要query 部分。并且*  特殊符号多会 导致 解析失败
                        builder.clearQuery();
                        intent.putExtra("flutter_path", flutterpath);
                        intent.putExtra("un_flutter", "true");
                        // Appends the decoded suffix to the existing "url" extra. If that extra is
                        // absent, this throws and the catch returns null. The two extras put just
                        // above then stay on the intent.
                        intent.putExtra("url", new StringBuilder(intent.getStringExtra("url")).append("&").append(suffixValue).toString());
                    }
                }
            }

            return builder.build();
        }catch (Exception e){
            UniApi.getLogger().e(TAG,e);
        }
        return null;
    }
    /**
     * False for null input or an unchanged flutter_path. True when the original has none or a
     * different one.
     */
    private boolean needmodifFlutterUrl(Uri Uri,String flutterPath){
        if(Uri==null||flutterPath==null){
            return  false;
        }
        if(Uri.getQueryParameter("flutter_path")!=null&&Uri.getQueryParameter("flutter_path").equals(flutterPath)){
            return false;
        }
        return true;

    }
    private String getFlutterPath(String netUrl){
        // Returns "" for an empty url. Otherwise it returns the flutter_path query value, which is
        // null when absent.
        return !TextUtils.isEmpty(netUrl)?Uri.parse(netUrl).getQueryParameter("flutter_path"):"";
    }
}
