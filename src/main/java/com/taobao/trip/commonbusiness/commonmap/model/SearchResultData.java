/*
 * Search result row holding ids, a subtitle and an icon resource, plus a title rendered from
 * server HTML.
 */
package com.taobao.trip.commonbusiness.commonmap.model;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.taobao.btrip.R;

import java.io.Serializable;

public class SearchResultData implements Serializable {
    public int typeIconRes = R.drawable.transparent;
    public String poiId;
    public String destId;
    public Spanned title;
    public String subTitle;
    public String isAbroad;

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            // For example, <span class="highlight">x</span> becomes <font
            // color='#FCA500'>x</font>. Empty input leaves the title unchanged.
            this.title = Html.fromHtml(title.replaceAll("class=\"highlight\"", "color='#FCA500'").replaceAll("span", "font"));
        }
    }
}
