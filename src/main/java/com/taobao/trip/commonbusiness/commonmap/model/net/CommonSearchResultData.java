/*
 * Holds one search result row, whose title is a styled Spanned built from highlighted HTML.
 */
package com.taobao.trip.commonbusiness.commonmap.model.net;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.taobao.btrip.R;

import java.io.Serializable;

public class CommonSearchResultData implements Serializable {
    public String poiId;
    public Spanned title;

    public void setTitle(String titleStr) {
        if(!TextUtils.isEmpty(titleStr)){
            // Turns highlight markup into font colour markup that Html.fromHtml can render. For
            // example, <span class="highlight">x</span> becomes <font color='#FCA500'>x</font>.
            // Null or empty input leaves title unchanged.
            titleStr = titleStr.replaceAll("class=\"highlight\"","color='#FCA500'");
            titleStr = titleStr.replaceAll("span","font");
            title =  Html.fromHtml(titleStr);
        }
    }

    public String subTitle;

    public String destId;

    public String isAbroad;

    public int typeIconRes = R.drawable.transparent;


}
