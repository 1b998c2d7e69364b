/*
 * Renders a fixed-height row with an icon and an optionally colored title for a cross-sale card,
 * plus a subtitle area that is inflated from a ViewStub only when a subtitle exists.
 * initializeData stores the card and callback, and notifyDataChanged binds them. Tapping the
 * subtitle area sends the card's subtitle link to the callback; the title row has no click
 * handling here.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;
import com.taobao.trip.commonbusiness.utils.ViewUtils;
import com.taobao.trip.commonui.util.UIUtils;

public class PaySuccessLineView extends RelativeLayout implements View.OnClickListener {

    private QueryTMSResourcesNet.CrossSaleCardInfo mCardInfo;
    private PaySuccessClickLinstener mCallback;

    private ZenvelixImageView mLineIcon;
    private TextView mLineText;
    private View mSubTitleView;

    public PaySuccessLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView(context);
    }

    public PaySuccessLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public PaySuccessLineView(Context context) {
        super(context);
        initializeView(context);
    }

    private void initializeView(Context context) {
        // Row height is 60dp converted to pixels for the current screen; width fills the parent.
        int height = UIUtils.dip2px(context, 60);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        LayoutInflater.from(context).inflate(R.layout.item_pay_success_line_view, this);
        mLineIcon = (ZenvelixImageView)findViewById(R.id.iv_pay_line_icon);
        mLineText = (TextView) findViewById(R.id.tv_pay_success_line_title);
    }

    public void initializeData(QueryTMSResourcesNet.CrossSaleCardInfo cardInfo, PaySuccessClickLinstener callBack) {
        mCardInfo = cardInfo;
        mCallback = callBack;
    }

    public void notifyDataChanged() {
        // title is required; with no data or no title the row is hidden and no other field is
        // bound.
        if (mCardInfo == null || TextUtils.isEmpty(mCardInfo.title)) {
            setVisibility(GONE);
            return;
        }

        mLineText.setText(mCardInfo.title);

        // A result of 0 means no usable color, so the layout's text color is kept; "#00000000"
        // also parses to 0 and is treated the same way.
        int titleColor = convertTextColor(mCardInfo.titleColor);
        if (titleColor != 0) {
            mLineText.setTextColor(titleColor);
        }

        // titleImage is used as a local drawable when its name matches one; otherwise it is
        // fetched as a URL with the gray default icon as placeholder and error image.
        int resId = ViewUtils.getDrawableFromLocal(getContext(), mCardInfo.titleImage);
        if (resId != 0) {
            mLineIcon.setImageResource(resId);
        } else {
            Drawable placeholder = getResources().getDrawable(R.drawable.ic_task_gray_default);
            if (placeholder == null) {
                placeholder = new ColorDrawable(Color.TRANSPARENT);
            }
            mLineIcon.setErrorImageResId(R.drawable.ic_task_gray_default);
            mLineIcon.setPlaceHoldImageResId(R.drawable.ic_task_gray_default);
            mLineIcon.setImageUrl(mCardInfo.titleImage);
        }

        // With an empty subtitle the stub is never inflated, so there is no clickable subtitle
        // area.
        if (!TextUtils.isEmpty(mCardInfo.subTitle)) {
            handleSubTitle();
        }
    }

    private void handleSubTitle() {
        // A ViewStub inflates only once, so the inflated view is kept and reused on later calls.
        if (mSubTitleView == null) {
            ViewStub vs = (ViewStub)findViewById(R.id.vs_pay_success_line_desc);
            mSubTitleView = vs.inflate();
            mSubTitleView.setOnClickListener(this);
        }
        View view = mSubTitleView;
        TextView subTitle = (TextView) view.findViewById(R.id.tv_pay_success_sub_title);
        ZenvelixImageView subTitleImage = (ZenvelixImageView) view.findViewById(R.id.iv_pay_success_sub_title_img);
        subTitle.setText(mCardInfo.subTitle);
        if (!TextUtils.isEmpty(mCardInfo.subTitleImage)) {
            subTitleImage.setImageUrl(mCardInfo.subTitleImage);
        }
    }

    /**
     * Accepts any string Color.parseColor takes, such as "#FF6600"; null or empty input returns 0,
     * and unparseable input logs the exception and returns 0.
     */
    private int convertTextColor(String colorString) {
        if (!TextUtils.isEmpty(colorString)) {
            try {
                return Color.parseColor(colorString);
            } catch (Exception e) {
                Log.w("StackTrace",e);
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null && !TextUtils.isEmpty(mCardInfo.subTitleHref)) {
            // Subtitle taps always send a null trackname and hrefType "0"; nothing is sent when
            // subTitleHref is empty.
            mCallback.onPaySuccessItemClick(mCardInfo.subTitleHref, null, "0", mCardInfo.trackArgs);
        }
    }

}
