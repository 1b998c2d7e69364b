/*
 * Displays one cross-sale card with up to three subtitle lines, a link label and an icon, and
 * reports a tap on the link label to a callback with the card's link and tracking fields.
 * initializeData only stores the card and callback, and notifyDataChanged must follow it to do the
 * binding. The card is hidden when there is no data or its first subtitle is empty.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;
import com.taobao.trip.commonbusiness.utils.ViewUtils;

public class PaySuccessCardView extends FrameLayout implements View.OnClickListener{

    private QueryTMSResourcesNet.CrossSaleCardInfo mCardInfo;
    private PaySuccessClickLinstener mCallBack;

    private ZenvelixImageView mIcon;
    private TextView mSubTitle1;
    private TextView mSubTitle2;
    private TextView mSubTitle3;
    private TextView mHerfTitle;

    public PaySuccessCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView(context);
    }

    public PaySuccessCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public PaySuccessCardView(Context context) {
        super(context);
        initializeView(context);
    }

    /**
     * Inflates the card layout into this frame and keeps the icon and text views that
     * notifyDataChanged fills.
     */
    private void initializeView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_pay_success_card_view, this);

        mIcon = (ZenvelixImageView)findViewById(R.id.iv_pay_biz_icon);
        mSubTitle1 = (TextView)findViewById(R.id.tv_pay_biz_subtitle_1);
        mSubTitle2 = (TextView)findViewById(R.id.tv_pay_biz_subtitle_2);
        mSubTitle3 = (TextView)findViewById(R.id.tv_pay_biz_subtitle_3);
        mHerfTitle = (TextView)findViewById(R.id.tv_pay_biz_herf_title);
    }

    public void initializeData(QueryTMSResourcesNet.CrossSaleCardInfo cardInfo, PaySuccessClickLinstener callBack) {
        this.mCardInfo = cardInfo;
        this.mCallBack = callBack;
    }

    public void notifyDataChanged() {
        // subTitle1 is the one required field; without it the view is set GONE and nothing else is
        // bound.
        if (mCardInfo == null || TextUtils.isEmpty(mCardInfo.subTitle1)) {
            setVisibility(GONE);
            return;
        }

        mSubTitle1.setText(mCardInfo.subTitle1);
        mSubTitle2.setText(mCardInfo.subTitle2);

        // subTitle3 is parsed as HTML so it can carry inline markup; when it is empty the view
        // keeps its layout text.
        if (!TextUtils.isEmpty(mCardInfo.subTitle3)) {
            Spanned span = Html.fromHtml(mCardInfo.subTitle3);
            mSubTitle3.setText(span);
        }

        // An empty hrefTitle leaves the layout's label text in place, but the label still gets the
        // click listener below.
        if (!TextUtils.isEmpty(mCardInfo.hrefTitle)) {
            mHerfTitle.setText(mCardInfo.hrefTitle);
        }

        mHerfTitle.setOnClickListener(this);

        if (!TextUtils.isEmpty(mCardInfo.image)) {

            // A non-zero id means the image name matches a bundled drawable, which is used
            // directly; otherwise the value is loaded as a URL, with the default cross-sale icon
            // shown while loading and on failure.
            int resId = ViewUtils.getDrawableFromLocal(getContext(), mCardInfo.image);
            if (resId != 0) {
                mIcon.setImageResource(resId);
            } else {
                Drawable placeholder = getResources().getDrawable(R.drawable.ic_cross_sale_default);
                if (placeholder == null) {
                    placeholder = new ColorDrawable(Color.TRANSPARENT);
                }
                mIcon.setErrorImageResId(R.drawable.ic_cross_sale_default);
                mIcon.setPlaceHoldImageResId(R.drawable.ic_cross_sale_default);
                mIcon.setImageUrl(mCardInfo.image);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the link label has this listener, so v is not inspected.
        if (mCallBack != null && mCardInfo != null) {
            mCallBack.onPaySuccessItemClick(mCardInfo.href, mCardInfo.trackname, mCardInfo.hrefType, mCardInfo.trackArgs);
        }
    }

}
