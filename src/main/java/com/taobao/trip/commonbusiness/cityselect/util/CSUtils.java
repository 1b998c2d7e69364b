/*
 * Builds user-tracking SPM ids and property maps for the city-selection screens and sends click
 * and exposure events through UniApi's user tracker. It also has two text helpers, one for
 * auto-sized titles and one for keyword-highlighted Spanned text. Every tracking method goes
 * through getSpm, which rewrites the last two segments of the proxy's page SPM. When that gives an
 * empty string no event is sent and the method returns false, so true means an event was handed to
 * the tracker.
 */
package com.taobao.trip.commonbusiness.cityselect.util;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class CSUtils {
    /**
     * These are the default min and max sizes for setAutoTextSize; the four-argument overload
     * passes them through UIUtils.dip2px before use.
     */
    private static final int[] autoSizeTextSizesInPx = {13, 15};

    /**
     * Splits the proxy's page SPM on literal dots and accepts only exactly four segments,
     * replacing the third with subPageSpmB and the fourth with bizSpmc; for example "a.b.c.d" with
     * "suggest" and "result" gives "a.b.suggest.result". An empty argument, a null proxy, an empty
     * page SPM or any other segment count returns "".
     */
    public static final String getSpm(String subPageSpmB, String bizSpmc, BaseCSProxy proxy) {
        if (!TextUtils.isEmpty(subPageSpmB) && !TextUtils.isEmpty(bizSpmc) && proxy != null) {
            String classout = proxy.getPageSpmCnt();
            if (!TextUtils.isEmpty(classout)) {
                String spms[] = classout.split("\\.");
                if (spms.length == 4) {
                    spms[2] = subPageSpmB;
                    spms[3] = bizSpmc;
                    StringBuilder spmBuilder = new StringBuilder();
                    for (String spm : spms) {
                        if (spmBuilder.length() > 0) {
                            spmBuilder.append(".");
                        }
                        spmBuilder.append(spm);
                    }
                    return spmBuilder.toString();
                }
            }
        }
        return "";
    }

    /**
     * The control name is bizSpmc_index, and pagename and that name become the SPM's last two
     * segments; for example pagename "hot", bizSpmc "city", index 2 gives event "hot_city_2" and
     * an SPM ending in ".hot.city_2". A null data only omits the "data" property.
     */
    public static final boolean uploadClickCityItemProps(View view, String pagename, int index, BaseCSProxy proxy, CityEntryData data, String bizSpmc) {
        Map<String, String> props = new HashMap<String, String>(1);

        String spmb = bizSpmc + "_" + index;

        if (data != null) {
            props.put("data", JSON.toJSONString(data));
        }

        return uploadClickProps(view, pagename + "_" + spmb, props, pagename, spmb, proxy);
    }

    /**
     * The exposure always uses the SPM segments "suggest" and "result"; subType comes from the
     * intent's ad_city_type extra, which falls back to 0 when absent.
     */
    public static final boolean expoSuggestCityProps(View exceptView, BaseCSProxy proxy, String keyWord, JSONObject trackParamJsonObj) {
        Map<String, String> props = new HashMap<String, String>(1);
        if (trackParamJsonObj != null)
            props.put("trackArgs", trackParamJsonObj.toString());
        props.put("keyword", keyWord);
        Intent intent = proxy.getIntent();
        if (intent != null) {
            props.put("subType", String.valueOf(intent.getIntExtra("ad_city_type", 0)));
        }

        String subPageSpmB = "suggest";
        String bizSpmc = "result";
        return expoProps(exceptView, "suggest_result", props, subPageSpmB, bizSpmc, proxy);
    }

    /**
     * The control name is "d_" plus the item's search POI type and the index, or just "d_" plus
     * the index when the item or its base data is null, in which case no properties are added. Any
     * exception while collecting properties or sending is logged and reported as false.
     */
    public static final boolean uploadClickSuggestCityItemProps(View view, String pageName, int index, BaseCSProxy proxy, CSSuggestItemData itemData) {
        try {
            Map<String, String> props = new HashMap<String, String>(1);
            String spmb;
            if (itemData != null && itemData.baseData != null) {
                CityEntryData cityEntryData = itemData.baseData;
                if (cityEntryData.trackArgs != null) {
                    props.put("trackArgs", cityEntryData.trackArgs.toString());
                }

                props.put("data", JSON.toJSONString(itemData));
                props.put("keyword", cityEntryData.getKeyWord());
                props.put("force", "" + cityEntryData.getForce());

                Intent intent = proxy.getIntent();
                if (intent != null) {
                    props.put("subType", String.valueOf(intent.getIntExtra("ad_city_type", 0)));
                }

                spmb = "d_" + cityEntryData.getSearchPoiType() + "_" + index;
            } else {
                spmb = "d_" + index;
            }

            return uploadClickProps(view, pageName + "_" + spmb, props, pageName, spmb, proxy);
        } catch (Exception e) {
            UniApi.getLogger().e("uploadClickSuggestCityItemProps", e);
        }
        return false;
    }

    /**
     * This overload ties the exposure to a view, while the next one passes the page name and event
     * id to the tracker instead.
     */
    public static final boolean expoProps(View exceptView, String eventId, Map<String, String> props, String subPageSpmB, String bizSpmc, BaseCSProxy proxy) {
        String spmId = getSpm(subPageSpmB, bizSpmc, proxy);
        if (!TextUtils.isEmpty(spmId)) {
            UniApi.getUserTracker().trackExposure(spmId, exceptView, props);
            return true;
        }

        return false;
    }

    public static final boolean expoProps(String pageName, String eventId, Map<String, String> props, String subPageSpmB, String bizSpmc, BaseCSProxy proxy) {
        String spmId = getSpm(subPageSpmB, bizSpmc, proxy);
        if (!TextUtils.isEmpty(spmId)) {
            UniApi.getUserTracker().trackExposure(spmId, pageName, eventId, props);
            return true;
        }

        return false;
    }


    /**
     * Uses the fixed page name "1", which gives control name "1_ClickSuggest" and SPM segments "1"
     * and "ClickSuggest".
     */
    public static final boolean uploadClickSuggestCityGridItemProps(View view, Map<String, String> props, BaseCSProxy proxy) {
        String pageName = "1";
        String spmb = pageName + "_ClickSuggest";
        return uploadClickProps(view, spmb, props, pageName, "ClickSuggest", proxy);
    }

    public static final boolean uploadClickProps(View view, String pageName, String spmb, BaseCSProxy proxy) {
        return uploadClickProps(view, pageName + "_" + spmb, null, pageName, spmb, proxy);
    }

    /**
     * spmb is the control name handed to the tracker, while spmc and bizSpmc become the third and
     * fourth SPM segments.
     */
    public static final boolean uploadClickProps(View view, String spmb, Map<String, String> props, String spmc, String bizSpmc, BaseCSProxy proxy) {
        String spmId = CSUtils.getSpm(spmc, bizSpmc, proxy);
        if (!TextUtils.isEmpty(spmId)) {
            UniApi.getUserTracker().uploadClickProps(view, spmb, props, spmId);
            return true;
        }

        return false;
    }


    public static final void setAutoTextSize(TextView textView, String title) {
        setAutoTextSize(textView, title, autoSizeTextSizesInPx[0], autoSizeTextSizesInPx[1]);
    }

    /**
     * A title longer than three characters gets uniform auto-sizing limited to the two preset
     * sizes, converted with dip2px and applied in pixels. A shorter or empty title turns
     * auto-sizing off and uses maxSizeInDp through setTextSize, whose default unit is sp. The text
     * is set last in both branches.
     */
    public static final void setAutoTextSize(TextView textView, String title, int minsizeInDp, int maxSizeInDp) {
        if (!TextUtils.isEmpty(title) && title.length() > 3) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(
                    textView,
                    new int[]{UIUtils.dip2px(minsizeInDp), UIUtils.dip2px(maxSizeInDp)},
                    TypedValue.COMPLEX_UNIT_PX);
        } else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
            textView.setTextSize(maxSizeInDp);
        }

        textView.setText(title);
    }

    /**
     * Returns null for empty input. Otherwise keyword is used as a regular expression in
     * replaceAll, each match is wrapped in an orange font tag, and the whole string is parsed as
     * HTML, so any markup already in resultStr is interpreted as well. With an empty keyword, or
     * if anything throws, the plain text comes back as a SpannableString.
     */
    public static Spanned convertTextToSpanned(String resultStr, String keyword) {
        Spanned resultSpanned = null;
        try {
            if (TextUtils.isEmpty(resultStr)) {
                return null;
            }

            if (!TextUtils.isEmpty(keyword)) {
                resultSpanned = Html.fromHtml(resultStr.replaceAll(keyword, "<font color='#FF7300'>" + keyword + "</font>"));
            }
        } catch (Throwable e) {
            UniApi.getLogger().w("CitySelect", e);
        }

        if (resultSpanned == null && resultStr != null) {
            resultSpanned = new SpannableString(resultStr);
        }

        return resultSpanned;
    }

}
