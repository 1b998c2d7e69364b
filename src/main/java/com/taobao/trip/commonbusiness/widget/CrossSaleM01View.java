/*
 * Builds a vertical stack of cross-sale item rows from a list of yellowbar entries, all wired to
 * the same click callback, with 2px full-width divider lines between them. All the work happens in
 * the list constructor; the context-only constructor leaves the stack empty.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;

import java.util.List;

public class CrossSaleM01View extends LinearLayout {

    private Context context;

    public CrossSaleM01View(Context context) {
        super(context);
    }

    public CrossSaleM01View(Context context, List<QueryTMSResourcesNet.CrossSaleYellowbar> yellowbars, PaySuccessClickLinstener callBack) {
        super(context);

        this.context = context;

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);
        // A null list adds nothing, but an empty non-null list still adds the one leading divider.
        if (yellowbars != null) {
            this.addView(lineView());
            for (int i = 0; i < yellowbars.size(); i ++) {
                CrossSaleM01ItemView crossSaleM01ItemView = new CrossSaleM01ItemView(this.context,yellowbars.get(i),callBack);
                this.addView(crossSaleM01ItemView);
                // Dividers go between items only, so three entries give divider, item, divider,
                // item, divider, item.
                if (yellowbars.size() > 1) {
                    if (i != yellowbars.size() - 1) {
                        this.addView(lineView());
                    }
                }
            }
        }
    }

    private View lineView() {
        View lineView = new View(this.context);
        lineView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,2));
        lineView.setBackgroundColor(getResources().getColor(R.color.commbiz_divider_color));
        return lineView;
    }

}
