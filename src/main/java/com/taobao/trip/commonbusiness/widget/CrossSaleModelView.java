package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;
import com.taobao.trip.commonbusiness.utils.ViewUtils;

/**
 * A cross-sale banner: the model's image across the width; a click hands its link and tracking to
 * the callback.
 */
public class CrossSaleModelView extends FrameLayout implements View.OnClickListener {
    private final QueryTMSResourcesNet.CrossSaleModel mModel;
    private final PaySuccessClickLinstener mCallBack;

    /**
     * Model and callback may both be null. A null model or empty image shows a blank view, and
     * clicks then do nothing.
     */
    public CrossSaleModelView(Context context, QueryTMSResourcesNet.CrossSaleModel model, PaySuccessClickLinstener callBack) {
        super(context);
        mModel = model;
        mCallBack = callBack;
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ZenvelixImageView imageView = new ZenvelixImageView(context);
        // With full width and adjusted bounds, the height follows the image's aspect ratio, and
        // FIT_XY stretches the image to fill that box.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (model != null && !TextUtils.isEmpty(model.image)) {
            // A name matching a bundled drawable is shown from resources. A result of 0 is taken
            // as no local drawable, so the value is loaded as a URL, with the default banner shown
            // while loading and on error.
            int resId = ViewUtils.getDrawableFromLocal(context, model.image);
            if (resId != 0) {
                imageView.setImageResource(resId);
            } else {
                imageView.setPlaceHoldImageResId(R.drawable.ic_cross_sale_default);
                imageView.setErrorImageResId(R.drawable.ic_cross_sale_default);
                imageView.setImageUrl(model.image);
            }
        }
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a model there is nothing to report, so the click is ignored.
        if (mCallBack != null && mModel != null) {
            mCallBack.onPaySuccessItemClick(mModel.href, mModel.trackName, mModel.hrefType, mModel.trackArgs);
        }
    }
}
