/*
 * Builds one clickable cross-sale tile from a CrossMarketingTabItem. The constructor stores the
 * item and listener, may bind real-time exposure tracking, then inflates the layout and fills the
 * icon, title and sale text. Tracking is bound only when the item's trackArgs JSON has a
 * "trackShow" entry equal to "1". A tap on the inner container hands the same item back to the
 * listener. A null item leaves the views at their layout defaults, and a null listener makes taps
 * do nothing.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTabItem;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.ITrackDataConverter;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.RealTrackUtils;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.TrackData;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.callback.CrossSaleTabItemViewClickListener;

import java.util.HashMap;
import java.util.Map;

public class CrossSaleTabSingleItemView extends LinearLayout {

    private Context mContext;

    private CrossSaleTabItemViewClickListener callback;

    private CrossMarketingTabItem item;

    private ZenvelixImageView crossSaleIcon;

    private TextView title;

    private TextView saleText;

    /**
     * This form leaves the item, callback and every child view field null and inflates no layout,
     * so it shows nothing.
     */
    public CrossSaleTabSingleItemView(Context context) {
        super(context);
    }

    public CrossSaleTabSingleItemView(Context context, CrossMarketingTabItem item, CrossSaleTabItemViewClickListener callback) {
        super(context);
        this.item = item;
        this.callback = callback;
        this.mContext = context;
        // initTrack runs before initView, so tracking is bound to this view before its children
        // are inflated. Both methods read the item field set just above.
        initTrack();
        initView(context);
    }

    private void initTrack() {
        Map<String, String> map = null;
        try {
            // Any exception here is swallowed and treated as no map, including a null item or
            // malformed trackArgs, so bad input only turns exposure tracking off.
            map = JSON.parseObject(item.trackArgs, HashMap.class);
        } catch (Exception e) {
            map = null;
        }
        // The value is compared as the string "1". For example, {"trackShow":"1"} binds tracking,
        // while "0" or a missing key skips it.
        if (map != null && map.containsKey("trackShow")
                && "1".equals(map.get("trackShow"))) {
            ITrackDataConverter trackDataConverter = new ITrackDataConverter<CrossMarketingTabItem>() {

                @Override
                public TrackData converter(CrossMarketingTabItem object) {
                    TrackData data = new TrackData();
                    data.uvTrackName = item.uvTrackName;
                    data.trackArgs = item.trackArgs;
                    return data;
                }
            };
            RealTrackUtils.bindRealTrack(mContext, this, trackDataConverter.converter(item));
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cross_market_tab_single_item_view, this);
        // The click listener is attached to the one_view container, not to this outer
        // LinearLayout.
        LinearLayout oneView = (LinearLayout) this.findViewById(R.id.one_view);
        crossSaleIcon = (ZenvelixImageView) findViewById(R.id.cross_sale_icon_one);
        title = (TextView) findViewById(R.id.cross_sale_tab_title_one);
        saleText = (TextView) findViewById(R.id.cross_sale_sale_text_one);

        // initData writes to the three child fields looked up just above, so it must come after
        // those findViewById calls.
        initData(context);
        oneView.setClickable(true);
        oneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCrossSaleTabItemViewClick(item);
                }
            }
        });
    }

    private void initData(Context context) {
        if (item != null) {
            crossSaleIcon.setImageUrl(item.picUrl);
            title.setText(item.title);
            saleText.setText(item.text);
        }
    }
}
