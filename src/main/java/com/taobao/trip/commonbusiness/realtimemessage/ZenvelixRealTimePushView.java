/*
 * An in-app push banner. A layout is inflated into the view. setData fills the title and content,
 * loads an optional circular icon, and puts one click listener on the whole banner.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class ZenvelixRealTimePushView extends FrameLayout {
    private View mRootView;
    private ZenvelixImageView mIconIv;
    private TextView mTitleTv;
    private TextView mContentTv;

    public ZenvelixRealTimePushView(Context context) {
        super(context);
        initView(context);
    }

    public ZenvelixRealTimePushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZenvelixRealTimePushView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout to this view and returns this, so
        // mRootView is the push view itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.zenvelix_message_push_in_app, this);
        mIconIv = mRootView.findViewById(R.id.message_push_in_app_icon);
        mTitleTv = mRootView.findViewById(R.id.message_push_in_app_title);
        mContentTv = mRootView.findViewById(R.id.message_push_in_app_content);
    }

    /**
     * The icon is hidden when no URL is given. Otherwise Phenix loads it asynchronously with a
     * circle crop, while the title and content are set at once without waiting for the image.
     */
    public void setData(String title, String content, String imageUrl, OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Phenix.instance().load(imageUrl).bitmapProcessors(new CropCircleBitmapProcessor())
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            // Intermediate images are ignored, so the icon appears only with the
                            // final bitmap; a failed load hides it.
                            if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                                BitmapDrawable drawable = succPhenixEvent.getDrawable();
                                mIconIv.setVisibility(VISIBLE);
                                mIconIv.setImageBitmap(drawable.getBitmap());
                            }
                            return true;
                        }
                    }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    mIconIv.setVisibility(GONE);
                    return true;
                }
            }).fetch();
        } else {
            mIconIv.setVisibility(GONE);
        }
        mTitleTv.setText(title);
        mContentTv.setText(content);
        // Because mRootView is this view, the listener covers the whole banner.
        mRootView.setOnClickListener(onClickListener);

    }
}
