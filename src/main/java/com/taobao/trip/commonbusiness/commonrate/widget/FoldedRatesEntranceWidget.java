/*
 * Shows a single tip line that opens a jump URL when tapped. bindData fills the tip from the
 * model's data, or hides the tip when that data is null, and logs an exposure either way.
 * setClickListener binds a click on the whole widget that logs and then jumps to the URL.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FoldedRateEntranceWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonui.OnSingleClickListener;

public class FoldedRatesEntranceWidget extends BaseRateWidget{

    private View mRootView;

    private TextView mTvTips;

    public FoldedRatesEntranceWidget(Context context) {
        super(context);
        initView(context);
    }

    public FoldedRatesEntranceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FoldedRatesEntranceWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        // Inflating with this as root returns the widget itself, so mRootView is the whole widget
        // and its click covers the full row.
        mRootView = LayoutInflater.from(context).inflate(R.layout.commonbiz_rate_folded_rates_entrance, this);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel model) {
        if (model instanceof FoldedRateEntranceWidgetModel) {
            FoldedRateEntranceWidgetModel entranceModel = (FoldedRateEntranceWidgetModel) model;
            PictureRateListReview.HideRateInfoBean data = entranceModel.data;
            if (data != null) {
                mTvTips.setText(data.getHideRateShowMsg());
                mTvTips.setVisibility(View.VISIBLE);

                setClickListener(data.getHideRateJumpUrl(), entranceModel.spmB);
            } else {
                // INVISIBLE rather than GONE, so the row keeps its height with no text.
                mTvTips.setVisibility(View.INVISIBLE);
            }
            // Logged on each bind, with data or without.
            RateUserTrackUtil.exposureLogging(mTvTips, "181." + entranceModel.spmB + ".folded_rate_entrance.d0");
        }
    }

    private void setClickListener(final String jumpUrl, final String spmB) {
        // Guard only; initView sets mRootView in every constructor.
        if (mRootView == null) {
            return;
        }

        mRootView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //add trace:click
                RateUserTrackUtil.uploadClick(v,"folded_rate_entrance","181." + spmB + ".folded_rate_entrance.d0");
                // The URL is the one captured at the last bind that had data.
                JumpUtils.jumpbyUrl(getContext(), jumpUrl, null);
            }
        });
    }
}
