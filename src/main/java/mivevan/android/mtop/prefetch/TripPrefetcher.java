/*
 * Fills placeholders in a JSON prefetch configuration and posts each resulting request object as a
 * FusionMessage on the FusionBus. prefetch first substitutes location values, but only when the
 * text contains one of the location placeholders. realPrefetch then substitutes @{key} and ${key}
 * from the query string of the page URL carried by the Intent, parses the text with fastjson and
 * sends one message per object. The location pass has to run first, because the later ${key} pass
 * would otherwise turn ${latitude} and the like into page query values or empty strings.
 * Exceptions after the location pass are caught, so a configuration that fails to parse sends
 * nothing and the caller sees no exception.
 */
package mivevan.android.mtop.prefetch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zenvelix.thunderbird.api.Prefetcher;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 1、处理配置中的经纬度、城市信息占位符，以及页面URL参数占位符，然后构建为FusionMessage。
 * 2、发送FusionMessage到FusionBus。
 */
public class TripPrefetcher implements Prefetcher {

    /**
     * Group 1 of each pattern is the placeholder key; the non-greedy match stops at the first
     * closing brace, so @{a}x{b} yields key a.
     */
    private static final String ENCODE_PLACEHOLDER_PATTERN = "\\@\\{(.*?)\\}";
    private static final String DECODE_PLACEHOLDER_PATTERN = "\\$\\{(.*?)\\}";
    private static final String LATITUDE_PATTERN = "\\$\\{(latitude)\\}";
    private static final String LONGITUDE_PATTERN = "\\$\\{(longitude)\\}";
    private static final String CITYNAME_PATTERN = "\\$\\{(cityName)\\}";
    private static final String CITYCODE_PATTERN = "\\$\\{(cityCode)\\}";

    /**
     * Exact substrings that prefetch scans for; a configuration containing none of them skips the
     * location lookup entirely.
     */
    private static final String[] LOCATION_TRIGGERS = new String[]{
        "${latitude}",
        "${longitude}",
        "${cityName}",
        "${cityCode}"
    };

    /**
     * Applied in this order by replaceOtherPlaceholders, each pass working on the output of the
     * one before.
     */
    private static final ReplaceOperation[] REPLACE_OPERATIONS = new ReplaceOperation[]{
            new EncodeOperation(),
            new DecodeOperation()
    };


    @Override
    public void prefetch(String config, Intent intent) {
        // A null or empty configuration means there is nothing to prefetch.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        boolean hasLocation = false;
        for (String s : LOCATION_TRIGGERS) {
            if (config.contains(s)) {
                hasLocation = true;
                break;
            }
        }
        String data = hasLocation ? replaceLocation(config) : config;

        realPrefetch(data, intent);
    }

    /**
     * 用页面url上面获取到的参数替换占位符
     */
    private String replaceOtherPlaceholders(String content, Intent intent) {
        Map<String, String> queries = getQueriesFromPageUrl(intent);
        if (queries == null) {
            queries = new HashMap<String, String>();
        }

        StringBuffer result = null;
        // Encode runs before decode, so @{key} becomes a URL-encoded query value and ${key} the
        // value escaped for a JSON string; a key missing from the page URL becomes an empty
        // string.
        for (ReplaceOperation replaceOperation : REPLACE_OPERATIONS) {
            // A fresh buffer for each pass, since appendReplacement rebuilds the whole text from
            // the start of content.
            result = new StringBuffer();
            Matcher matcher = replaceOperation.pattern().matcher(content);
            while (matcher.find()) {
                String key = matcher.group(1);
                Object p = queries.get(key);
                // A key absent from the page query, or a query map that came back null, replaces
                // the placeholder with an empty string.
                String replacement = p == null ? "" : p.toString();
                matcher.appendReplacement(result, replaceOperation.operate(replacement));
            }
            matcher.appendTail(result);
            content = result.toString();
        }

        // result holds the last pass's output, the same text as content, and is never null because
        // the operations array is non-empty.
        return result.toString();
    }

    /**
     * Prefers the Intent's data URI when its scheme is http or https, otherwise parses the url
     * string extra, and returns null when that extra is missing or empty.
     */
    private Map<String, String> getQueriesFromPageUrl(Intent intent) {
        Uri uri = intent.getData();
        Bundle bundle;
        if (uri == null || !isHttpOrHttps(uri.getScheme())) {
            bundle = intent.getExtras();
            if (bundle == null) return null;
            String pageUrl = bundle.getString("url");
            if (TextUtils.isEmpty(pageUrl)) return null;

            UniApi.getLogger().d("Prefetch", "getQueries from bundle " + pageUrl);
            uri = Uri.parse(pageUrl);
        } else {
            UniApi.getLogger().d("Prefetch", "getQueries from data " + uri.toString());
        }

        return getQueries(uri);
    }

    private boolean isHttpOrHttps(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * With no location all four values stay empty, so the placeholders are removed rather than
     * kept; if anything throws, the untouched source is returned and its location placeholders
     * fall through to the ${key} pass later.
     */
    private String replaceLocation(String src) {
        try {
            String latitudeS = "";
            String longitudeS = "";
            String cityName = "";
            String cityCode = "";

            final LocationVO location = LocationManager.getInstance().getLocation();
            if (location != null) {
                latitudeS = formatLatLng(location.getLatitude());
                longitudeS = formatLatLng(location.getLongtitude());
                cityName = location.getCity();
                cityCode = location.getCityCode();
            }

            return src.replaceAll(LATITUDE_PATTERN, latitudeS)
                    .replaceAll(LONGITUDE_PATTERN, longitudeS)
                    .replaceAll(CITYNAME_PATTERN, cityName)
                    .replaceAll(CITYCODE_PATTERN, cityCode);
        } catch (Throwable e) {
            UniApi.getLogger().e("Prefetch", e);
            return src;
        }
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale, and the pattern
     * fixes six decimals, e.g. 30.2741 becomes 30.274100 and 120.5 becomes 120.500000.
     */
    private String formatLatLng(double val) {
        NumberFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(val);
    }

    /**
     * Exceptions from substitution, parsing and sending are all caught here, so an array that
     * fails partway may already have sent its earlier messages.
     */
    private void realPrefetch(String data, Intent intent) {
        try {
            data = replaceOtherPlaceholders(data, intent);
            JSON config = parseConfig(data);
            prefetchByConfig(config);
        } catch (Exception e) {
            // We should only ensure that exception will not be thrown
        }
    }

    private JSON parseConfig(String data) {
        // avoid BigDecimal; this also changes the global default parser features
        JSON.DEFAULT_PARSER_FEATURE &= ~Feature.UseBigDecimal.getMask();
        int default_features = JSON.DEFAULT_PARSER_FEATURE;

        // An object is returned as is; a top-level array comes back from JSON.toJSON as a
        // JSONArray, while a bare string fails the cast, which realPrefetch's catch absorbs.
        Object parse = JSON.parse(data, default_features);
        if (parse instanceof JSONObject) {
            return (JSONObject) parse;
        }
        return (JSON) JSON.toJSON(parse);
    }

    private void prefetchByConfig(JSON config) {
        if (config == null) {
            return;
        }

        // Each array element is sent as its own message; null elements are skipped by send.
        if (config instanceof JSONArray) {
            JSONArray controllerAndParams = (JSONArray) config;
            int size = controllerAndParams.size();
            for (int i = 0; i < size; ++i) {
                send(controllerAndParams.getJSONObject(i));
            }
        } else {
            send((JSONObject) config);
        }
    }

    private void send(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        FusionMessage msg = buildPrefetchMsg(jsonObject);
        sendToFusionBus(msg);
    }

    private FusionMessage buildPrefetchMsg(JSONObject jsonObject) {
        return FusionMessageHelper.parseParams(jsonObject);
    }

    private void sendToFusionBus(FusionMessage msg) {
        FusionBus.getInstance(null).sendMessage(msg);
    }

    /**
     * An opaque URI makes getQueryParameterNames throw, which is logged and yields an empty map;
     * for a repeated name getQueryParameter keeps the first value, e.g. ?a=1&a=2 gives a=1.
     */
    private static Map<String, String> getQueries(Uri uri) {
        Map<String, String> queries = new HashMap<String, String>();
        try {
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            for (String name : queryParameterNames) {
                queries.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception e) {
            UniApi.getLogger().e("TripPrefetcher", e);
        }
        return queries;
    }

    /**
     * Pairs a placeholder pattern with the escaping applied to the page query value before it is
     * spliced in.
     */
    private interface ReplaceOperation {
        Pattern pattern();

        String operate(String value);
    }

    private static final class EncodeOperation implements ReplaceOperation {

        @Override
        public Pattern pattern() {
            return Pattern.compile(ENCODE_PLACEHOLDER_PATTERN);
        }

        @Override
        public String operate(String value) {
            // Percent-encoding leaves no $ or backslash in the output, so it can go to
            // appendReplacement without quoting, e.g. "a b&c" becomes a%20b%26c.
            return Uri.encode(value);
        }
    }

    private static final class DecodeOperation implements ReplaceOperation {

        @Override
        public Pattern pattern() {
            return Pattern.compile(DECODE_PLACEHOLDER_PATTERN);
        }

        @Override
        public String operate(String value) {
            // fastjson writes the string as a quoted, escaped JSON literal; dropping the outer
            // quotes leaves text fit to sit inside an existing JSON string, and quoteReplacement
            // shields $ and backslash from appendReplacement, e.g. a"b ends up in the output as
            // a\"b.
            String quoted = JSON.toJSONString(value);
            return Matcher.quoteReplacement(quoted.substring(1, quoted.length() - 1));
        }
    }
}
