/*
 * Classifies URLs by host against two domain lists: one from the server domain config and a
 * default one read from app meta-data, with the server list always tried first. isWhiteUrl and
 * isShortUrl both lowercase the host and test it with the suffix matcher isMatch.
 * shortLink2LongLink uses isShortUrl to decide whether to send one GET that does not follow
 * redirects, and returns that reply's Location header. Failures are logged and turned into null,
 * false or an empty string.
 */
package mivevan.android.fcache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

public class DomainManagerImpl extends DomainManager {

    private static final String TAG = DomainManager.class.getSimpleName();

    /**
     * Parsed once in the constructor from a JSON array in the app meta-data and never changed
     * afterwards; the same holds for default302List.
     */
    private List<String> defaultWhiteList;
    private List<String> default302List;

    /**
     * Captured once in the constructor, so a later replacement of the global manager's domain
     * config is not seen here.
     */
    private DomainConfig domainConfig;

    public DomainManagerImpl() {
        defaultWhiteList = JSON.parseArray(MetaData.getMetaData("fcache_default_whitelist"), String.class);
        default302List = JSON.parseArray(MetaData.getMetaData("fcache_default_302list"), String.class);
        //默认构造
        FCache.newInstance();
        domainConfig = FCache.getGlobalConfigManager().getDomainConfig();
    }

    @Override
    public DomainConfig.White isWhiteUrl(String url) {
        try {
            Uri urlUri = Uri.parse(url);
            String host = urlUri.getHost();
            if (!TextUtils.isEmpty(host)) {
                // Only the host is lowercased, so "A.B.com" matches an entry "b.com", but an entry
                // written with capitals never matches.
                host = host.toLowerCase();
                //优先使用后台配置的域名配置信息
                if (domainConfig != null && domainConfig.whitelist != null) {
                    for (DomainConfig.White white : domainConfig.whitelist) {
                        if (isMatch(white.domain, host)) {
                            return white;
                        }
                    }
                }
                // Reached only when no server entry matches. A default match gets a new entry with
                // https 0 and jsapi level 2.
                for (String domain : defaultWhiteList) {
                    if (isMatch(domain, host)) {
                        DomainConfig.White defaultWhite = new DomainConfig.White();
                        defaultWhite.domain = domain;
                        defaultWhite.https = 0;
                        defaultWhite.jsapi = new DomainConfig.JSApi();
                        defaultWhite.jsapi.level = 2;
                        return defaultWhite;
                    }
                }
            } else {
                FLog.e("getType", "host is null: " + url);
            }
        } catch (Throwable e) {
            // Any exception is logged, and the method falls through to return null.
            FLog.e("getType", e.getMessage() + url, e, new Object[0]);
        }

        return null;
    }

    @Override
    public boolean isShortUrl(String url) {
        try {
            Uri urlUri = Uri.parse(url);
            // getHost() is null for a URL without a host, so toLowerCase throws and the catch
            // turns that case into false.
            String host = urlUri.getHost().toLowerCase();
            // 先匹配后台配置的 302 域名列表
            if (domainConfig != null && domainConfig.http302list != null) {
                for (String domain : domainConfig.http302list) {
                    if (isMatch(domain, host)) {
                        return true;
                    }
                }
            }
            for (String domain : default302List) {
                if (isMatch(domain, host)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            FLog.e("getType", e.getMessage(), e, new Object[0]);
        }

        return false;
    }

    private boolean isMatch(String domain, String url) {
        // The domain is matched literally as a suffix, so "b.com" matches "b.com" and "a.b.com" but not
        // "ab.com"; a dot in the domain matches only a dot.
        return Pattern.compile("(\\.|^)" + Pattern.quote(domain) + "$").matcher(url).find();
    }


    @Override
    public String shortLink2LongLink(String url) {
        // Empty input and every failure path return an empty string, never null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            if (isShortUrl(url)) {
                Context context = StaticContext.context();
                Network network = FCacheUtil.getNetwork(context);

                final Request request = new RequestImpl(url);
                // Redirects are not followed, so the 301 or 302 reply itself, with its Location
                // header, comes back to be read.
                request.setFollowRedirects(false);
                // Timeouts are in milliseconds: 10 s to connect and 8 s to read.
                request.setConnectTimeout(10000);
                request.setReadTimeout(8000);

                Map<String, String> params = new HashMap<>();
                request.setMethod(MethodEnum.GET.getMethod());
                if (params.size() > 0) {
                    request.setHeaders(ANetworkConverter.createRequestHeaders(params));
                }
                request.setCookieEnabled(false);
                // The send is synchronous, so the calling thread waits up to the timeouts above.
                Response response = network.syncSend(request, context);
                final int code = response.getStatusCode();
                // Only a 301 or 302 yields a result. A 200 reply, or a redirect without a Location
                // value, falls through to the warning and the empty string.
                if (code == 301 || code == 302) {
                    Map<String, List<String>> headers = response.getConnHeadFields();
                    if (headers.containsKey("Location")) {
                        List<String> locations = headers.get("Location");
                        if (locations != null && locations.size() > 0) {
                            // When the header repeats, the first Location value is taken.
                            String longLink = locations.get(0);
                            UniApi.getLogger().i(TAG, "shortLink2LongLink: " + longLink);
                            return longLink;
                        }
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
        }
        UniApi.getLogger().w(TAG, "shortLink2LongLink Error:" + url);
        return "";
    }
}
