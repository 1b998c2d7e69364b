/*
 * Holds the "fcache" remote switches and host lists as a lazily created singleton. The constructor
 * registers five entries in configList and has the config center fill them. It also refills them
 * each time Orange reports an update for the "fcache" namespace. The host checks parse a list's
 * JSON array of regular expressions and report whether any one of them is found in the URL's host.
 */
package mivevan.android.fcache;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import mivevan.android.configcenter.config.AbsOrangeFCCConfig;
import mivevan.android.configcenter.config.BaseFCCConfig;
import mivevan.android.configcenter.config.FCCSwitch;
import mivevan.android.fcache.log.FLog;
import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.regex.Pattern;

public class FCacheConfig extends AbsOrangeFCCConfig {
    private FCCSwitch useTBDownloader  = new FCCSwitch("use_tbdownloader", "true", "true", "false");
    private FCCSwitch mtopInterceptor  = new FCCSwitch("mtop_interceptor", "true", "true", "false");
    private BaseFCCConfig skipHost = new BaseFCCConfig("skip_host", "[]");
    /**
     * Entries are regular expressions, not plain domains. The default one matches a host such as
     * "outfliggys.m.taobao.com".
     */
    private BaseFCCConfig delayHost = new BaseFCCConfig("delay_host", "[\"outfliggys.(m|wapa).taobao.com\"]");
    private FCCSwitch delaySwitch = new FCCSwitch("delay_switch", "true", "true", "false");

    /**
     * The holder class is initialized on the first call, which the JVM does once, so the
     * constructor and its listener registration also run once.
     */
    public static FCacheConfig getInstance() {
        return FCacheConfig.Holder.instance;
    }

    private FCacheConfig() {
        configList.add(useTBDownloader);
        configList.add(mtopInterceptor);
        configList.add(skipHost);
        configList.add(delayHost);
        configList.add(delaySwitch);
        // Loads the values once right away; the listener below repeats this on every namespace
        // update.
        UniApi.getConfigCenter().updateConfig(this);
        OrangeConfig.getInstance().registerListener(new String[]{"fcache"}, new OConfigListener() {
            public void onConfigUpdate(String namespace, Map<String, String> data) {
                FLog.d("onConfigUpdate", JSON.toJSONString(data));
                UniApi.getConfigCenter().updateConfig(FCacheConfig.this);
            }
        }, false);
    }

    public boolean useTBDownloader() {
        return useTBDownloader.isOn();
    }

    public boolean mtopInterceptor() {
        return mtopInterceptor.isOn();
    }

    public boolean isSkipCacheUrl(String url) {
        Uri uri = Uri.parse(url);
        // The host is used as parsed, not lowercased. A URL without a host gives null, and
        // checkList then logs and returns false.
        return this.checkList(this.skipHost.value, uri.getHost());
    }

    public boolean isDelayHost(String url) {
        return this.checkList(this.delayHost.value, Uri.parse(url).getHost());
    }

    public boolean getDelaySwitch() {
        return this.delaySwitch.isOn();
    }

    /**
     * Uses find, so a pattern can match anywhere in the host: "taobao" matches "a.taobao.com".
     * Empty entries are skipped. A parse error, a null host or the default "[]" all end in false.
     */
    private boolean checkList(String json, String host) {
        boolean check = false;
        try {
            JSONArray array = JSON.parseArray(json);
            int i = 0;
            while (i < array.size()) {
                String controlHost = array.getString(i);
                if (TextUtils.isEmpty(controlHost) || !Pattern.compile(controlHost).matcher(host).find()) {
                    i++;
                } else {
                    check = true;
                    break;
                }
            }
        } catch (Throwable e) {
            FLog.e("checkBlackList", host, e, new Object[0]);
        }
        return check;
    }



    public String nameSpace() {
        return "fcache";
    }

    private static class Holder {
        static FCacheConfig instance = new FCacheConfig();
    }
}
