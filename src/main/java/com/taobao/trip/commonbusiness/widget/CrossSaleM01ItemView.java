/*
 * Builds one tappable row of a cross-sale list from a CrossSaleYellowbar: an icon image, a text
 * line and an optional tag image fetched asynchronously. A tap hands the entry's link, track name,
 * link type and track args to the PaySuccessClickLinstener given at construction. Only the
 * three-argument constructor inflates the layout; the one-argument form yields an empty
 * LinearLayout with no listener.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;

/**
 * M01 跨售组件 Item 的view
 */
public class CrossSaleM01ItemView extends LinearLayout {
    private ZenvelixImageView resourceTypeIcon;
    private TextView resourceInfor;
    private ImageView hotIcon;
    private PaySuccessClickLinstener callback;
    private Context context;

    public CrossSaleM01ItemView(Context context) {
        super(context);
    }

    /**
     * context and callback must be assigned before initView, which inflates with context and
     * captures callback in the click handler.
     */
    public CrossSaleM01ItemView(Context context, final QueryTMSResourcesNet.CrossSaleYellowbar crossSaleYellowbar, PaySuccessClickLinstener listener) {
        super(context);
        this.context = context;
        this.callback = listener;
        initView(crossSaleYellowbar);
    }

    /**
     * With a null entry the layout is still inflated, but nothing is bound and the row is not made
     * clickable.
     */
    private void initView(final QueryTMSResourcesNet.CrossSaleYellowbar crossSaleYellowbar) {
        LayoutInflater.from(context).inflate(R.layout.item_cross_sale_m01_view, this);
        resourceTypeIcon = (ZenvelixImageView) findViewById(R.id.cross_sale_m01_iv);
        resourceInfor = (TextView) findViewById(R.id.cross_sale_m01_resource_info);
        hotIcon = (ImageView) findViewById(R.id.cross_sale_m01_hot_iv);
        if(crossSaleYellowbar != null){
            resourceTypeIcon.setImageUrl(crossSaleYellowbar.iconImage);
            resourceInfor.setText(crossSaleYellowbar.text);

            // The tag image is fetched only for a non-empty URL, and hotIcon receives the bitmap
            // on success. Both listeners return true.
            if(!TextUtils.isEmpty(crossSaleYellowbar.tagImage)){
                Phenix.instance().load(crossSaleYellowbar.tagImage)
                        .succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                // Checks that both the event and its drawable exist before taking
                                // the bitmap.
                                if(succPhenixEvent != null && succPhenixEvent.getDrawable() != null){
                                    hotIcon.setImageBitmap(succPhenixEvent.getDrawable().getBitmap());
                                }
                                return true;
                            }
                        })
                        .failListener(new IPhenixListener<FailPhenixEvent>() {
                            @Override
                            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                                // A failed tag image load leaves hotIcon empty; the item stays
                                // clickable.
                                return true;
                            }
                        })
                        .fetch();
            }

            CrossSaleM01ItemView.this.setClickable(true);
            CrossSaleM01ItemView.this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prefers href over href_h5; for example, an empty href with href_h5 set sends
                    // href_h5. When both are empty the tap does nothing. A non-null listener is
                    // required for either branch.
                    if(!TextUtils.isEmpty(crossSaleYellowbar.href)){
                        callback.onPaySuccessItemClick(crossSaleYellowbar.href, crossSaleYellowbar.trackName, crossSaleYellowbar.hrefType, crossSaleYellowbar.trackArgs);
                    }else if(!TextUtils.isEmpty(crossSaleYellowbar.href_h5)){
                        callback.onPaySuccessItemClick(crossSaleYellowbar.href_h5, crossSaleYellowbar.trackName, crossSaleYellowbar.hrefType, crossSaleYellowbar.trackArgs);
                    }
                }
            });
        }
    }
}
