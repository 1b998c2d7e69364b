/*
 * Decides whether a URL's host may be used for a CDN download. The allowed domains come from the
 * "domain" array of the DRM config "config_tpl_cdn_whitelist" when that array is present and
 * non-empty, and otherwise from a built-in default. isValid then matches the URL's host against
 * that list.
 */
package com.alipay.android.app.cctemplate.transport;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.cctemplate.utils.DrmUtil;
import com.alipay.android.app.safepaylog.utils.LogUtils;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

class CdnUrlWhitelistValidator {

    private static final List<String> defaultDomainWhitelist =
            // 默认的 CDN 域名白名单，未下发动态配置时使用
            Arrays.asList("cdn-assets.example");

    /**
     * Replaced only after the config parse fully succeeds, so a missing key, an empty array or any
     * exception leaves the default in place.
     */
    private List<String> domainWhitelist = defaultDomainWhitelist;

    // 读取本地动态配置
    CdnUrlWhitelistValidator(Context context) {
        try {
            JSONObject jsonObject = DrmUtil.getDrmValueFromKey(context, "config_tpl_cdn_whitelist", null);
            if (jsonObject == null) {
                return;
            }
            JSONArray whitelistJson = jsonObject.getJSONArray("domain");
            if (whitelistJson == null) {
                return;
            }
            String[] domains = whitelistJson.toArray(new String[0]);
            if (domains == null || domains.length <= 0) {
                return;
            }
            domainWhitelist = Arrays.asList(domains);
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
    }

    boolean isValid(String url) {
        try {
            LogUtils.record(
                    2,
                    "CdnUrlWhitelistValidator::isValid",
                    "检查 " + url + ", 规则 " + domainWhitelist
            );
            URL url1 = new URL(url);
            String host = url1.getHost();
            // A host passes if it equals a domain or is a subdomain of it. With domain
            // cdn-assets.example, img.cdn-assets.example passes but xcdn-assets.example fails,
            // because the suffix must start with a dot.
            for (String domain : domainWhitelist) {
                if (TextUtils.equals(domain, host) ||
                        host.endsWith("." + domain)) {
                    LogUtils.record(
                            2,
                            "CdnUrlWhitelistValidator::isValid",
                            "通过 " + domain
                    );
                    return true;
                }
            }
            LogUtils.record(
                    2,
                    "CdnUrlWhitelistValidator::isValid",
                    "未通过"
            );
        } catch (Exception ex) {
            // A malformed or null url lands here and yields false, so a bad input is rejected
            // rather than thrown.
            LogUtils.record(
                    2,
                    "CdnUrlWhitelistValidator::isValid",
                    "校验异常"
            );
            LogUtils.printExceptionStackTrace(ex);
        }
        return false;
    }

}
