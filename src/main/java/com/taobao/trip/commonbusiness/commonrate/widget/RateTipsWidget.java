/*
 * Shows a folded-reviews tip built from a RateTipsWidgetModel: an optional bold title line
 * followed by a message whose last few characters are highlighted. Tapping the tip opens the
 * model's link. Each bind also logs one exposure and installs a click handler that logs a click,
 * both under the same tracking code built from the model's spmB.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateTipsWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonui.OnSingleClickListener;

/**
 * 提示文案
 */
public class RateTipsWidget extends BaseRateWidget {

    /**
     * Number of trailing message characters given the highlight color; messages of this length or
     * shorter get no highlight.
     */
    private static final int SUFFIX_NUM = 4;//末端高亮字符数

    private View mRootView;
    private TextView mTvTipsText;


    public RateTipsWidget(Context context) {
        super(context);
        initView(context);
    }

    public RateTipsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RateTipsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.commonbiz_rate_tips, this);
        mTvTipsText = mRootView.findViewById(R.id.tv_tips_text);
    }

    @Override
    public void bindData(int index, final BaseRateWidgetModel baseRateWidgetModel) {
        if (!(baseRateWidgetModel instanceof RateTipsWidgetModel)) {
            return;
        }

        RateTipsWidgetModel model = (RateTipsWidgetModel) baseRateWidgetModel;
        final PictureRateListReview.HideRateInfoBean hideRateInfo = model.data;

        // Title and message are appended in that order, so either may be missing, and a model with
        // both empty yields empty text.
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(hideRateInfo.getHidePageHeaderTitle())) {
            // The newline is part of the spanned string, so the color and bold spans cover it too
            // and the message always starts on a new line.
            SpannableString spannableString = new SpannableString(hideRateInfo.getHidePageHeaderTitle() + "\n");
            ForegroundColorSpan fcs_b = new ForegroundColorSpan(Color.parseColor("#5C5F66"));
            spannableString.setSpan(fcs_b, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString);
        }

        if (!TextUtils.isEmpty(hideRateInfo.getHidePageHeaderMsg())) {
            SpannableString spanM = new SpannableString(hideRateInfo.getHidePageHeaderMsg());
            ForegroundColorSpan fcs_m = new ForegroundColorSpan(Color.parseColor("#00A2FF"));
            // Only the tail is highlighted: a 10-character message colors characters 6 to 9, while
            // a 4-character one stays plain because the check is strictly greater.
            if (spanM.length() > SUFFIX_NUM) {
                spanM.setSpan(fcs_m, spanM.length() - SUFFIX_NUM, spanM.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.append(spanM);
        }

        mTvTipsText.setText(ssb);
        // The listener is replaced on each bind, so taps always use the link and tracking code of
        // the latest model.
        mRootView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                RateUserTrackUtil.uploadClick(v, "folded_tips", "181." + ((RateTipsWidgetModel) baseRateWidgetModel).spmB + ".folded_tips.d0");
                JumpUtils.jumpbyUrl(getContext(), hideRateInfo.getHidePageHeaderLink(), null);
            }
        });
        // Exposure is recorded on every bind, not once per widget.
        RateUserTrackUtil.exposureLogging(mRootView, "181." + model.spmB + ".folded_tips.d0");
    }
}
