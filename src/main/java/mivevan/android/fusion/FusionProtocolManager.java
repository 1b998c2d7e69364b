package mivevan.android.fusion;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;

import java.net.URLDecoder;
import java.util.List;

/**
 * Turns the app's fusion URLs into FusionMessages:
 * page://pageName?params={json} opens a page (actor = page name, path included),
 * native://service/actor?params={json} calls a service, bridge://name calls a bridge.
 * The JSON object under "params" (encoded or not) and the other query entries become the message's
 * params. Any other scheme is not a fusion URL and gives null.
 */
public class FusionProtocolManager {

    private static final String KEY_PARAMS = "params";

    public static FusionMessage parseURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri;
        try {
            // Trimmed first so leading or trailing spaces do not break the scheme or the query.
            uri = Uri.parse(url.trim());
        } catch (RuntimeException e) {
            return null;
        }
        String scheme = uri.getScheme();
        // Uses the authority, not just the host, so a port or user part stays in the name.
        String host = uri.getAuthority();
        if (scheme == null || TextUtils.isEmpty(host)) {
            return null;
        }
        FusionMessage message = new FusionMessage();
        message.setScheme(scheme);
        List<String> segments = uri.getPathSegments();
        // Only Page, Native and Bridge messages are built; every other scheme returns null here.
        switch (message.getScheme()) {
            case Page:
                message.setActor(segments.isEmpty() ? host : host + "/" + TextUtils.join("/", segments));
                break;
            case Native:
                message.setService(host);
                message.setActor(segments.isEmpty() ? null : segments.get(0));
                break;
            case Bridge:
                message.setActor(host);
                break;
            default:
                return null;
        }
        // getQueryParameterNames and getQueryParameter throw on opaque URIs, so the query is read
        // only from hierarchical ones.
        if (uri.isHierarchical()) {
            // Plain query entries go in first, so keys inside the params JSON overwrite entries of
            // the same name.
            for (String key : uri.getQueryParameterNames()) {
                if (!KEY_PARAMS.equals(key)) {
                    message.setParam(key, uri.getQueryParameter(key));
                }
            }
            String params = uri.getQueryParameter(KEY_PARAMS);
            if (!TextUtils.isEmpty(params)) {
                try {
                    // getQueryParameter has already decoded once. A value that still starts with
                    // an encoded brace was encoded twice, so "%7B%22a%22%3A1%7D" is decoded again
                    // to {"a":1}.
                    if (params.startsWith("%7B") || params.startsWith("%7b")) {
                        params = URLDecoder.decode(params, "UTF-8");
                    }
                    // A JSON array or text that is not JSON throws and ends in the catch below.
                    JSONObject json = JSON.parseObject(params);
                    if (json != null) {
                        message.getParams().putAll(json);
                    }
                } catch (Exception e) {
                    // Not a JSON object: kept as the plain text it is.
                    message.setParam(KEY_PARAMS, params);
                }
            }
        }
        return message;
    }

    /**
     * Sets the page animations for an "anime_type" value (the numbers of the JS goto call):
     * -1 none, 0 city_guide, 1 present, 2 slide, 3 fade, 4 present_inverse, 5 push, 6 push_inverse;
     * any other number slides. With no value the message keeps its animations.
     */
    public static void handleAnimation(FusionMessage msg, Integer animeType) {
        // With no message or no type, nothing changes.
        if (msg == null || animeType == null) {
            return;
        }
        int[] anim;
        // Unboxing is safe because a null type has already returned.
        switch (animeType) {
            case -1:
                anim = new int[]{R.anim.no_anim, R.anim.no_anim, R.anim.no_anim, R.anim.no_anim};
                break;
            case 1:
                anim = new int[]{R.anim.push_in_down, R.anim.no_anim, R.anim.no_anim, R.anim.push_out_down};
                break;
            case 3:
                anim = new int[]{R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out};
                break;
            case 4:
                anim = new int[]{R.anim.push_in_up, R.anim.no_anim, R.anim.no_anim, R.anim.push_out_up};
                break;
            case 5:
                anim = new int[]{R.anim.push_in_down, R.anim.push_out_up, R.anim.push_in_up, R.anim.push_out_down};
                break;
            case 6:
                anim = new int[]{R.anim.push_in_up, R.anim.push_out_down, R.anim.push_in_down, R.anim.push_out_up};
                break;
            default:
                // 0 (city_guide), 2 (slide) and unknown values
                anim = new int[]{R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right};
                break;
        }
        msg.setAnimations(anim[0], anim[1], anim[2], anim[3]);
    }
}
