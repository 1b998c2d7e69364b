/*
 * Renders one entry of the cross-marketing card from a CrossMarketingCardItem2 and installs its
 * click handler. The image and three text views are filled from the item, and a text view is
 * hidden when its field is empty. A click uploads click properties parsed from trackArgs, tagged
 * with the parent's spmC and this entry's position, then passes the item to the parent's
 * ClickListener. initView must run before initData, because initData writes into the views that
 * initView looks up.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crossentry;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem2;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

/**
 * 交叉营销卡片中的单个条目
 */
public class CrossSaleCardItemView2 extends RelativeLayout {
    private Context mContext;
    private TextView mTvTitle, mTvSubtitle, mTvText;
    private ZenvelixImageView mIvImage;

    private CrossMarketingCardItem2 mItem;
    private ClickListener mClickCallBack;
    /**
     * Zero-based index in the parent list, sent as text in the position argument of the click
     * upload; it matches the index the parent uses for exposure tracking.
     */
    private int mPos;

    public CrossSaleCardItemView2(Context context, CrossMarketingCardItem2 item, ClickListener clickListener, int pos) {
        super(context);
        mContext = context;
        mItem = item;
        mClickCallBack = clickListener;
        mPos = pos;

        initView();
        initData();
    }

    /**
     * With a null item, no click handler is installed, so the entry shows the bare inflated layout
     * and does not react to taps.
     */
    private void initData() {
        if (mItem == null) {
            return;
        }

        // 设置图片
        if (!TextUtils.isEmpty(mItem.picUrl)) {
            // An empty picUrl leaves the image view as inflated instead of hiding it.
            mIvImage.setImageUrl(mItem.picUrl);
        }

        // 设置标题
        if (!TextUtils.isEmpty(mItem.title)) {
            mTvTitle.setVisibility(VISIBLE);
            mTvTitle.setText(mItem.title);

        } else {
            mTvTitle.setVisibility(GONE);
        }

        // 设置副标题
        if (!TextUtils.isEmpty(mItem.subTitle)) {
            mTvSubtitle.setVisibility(VISIBLE);
            mTvSubtitle.setText(mItem.subTitle);

        } else {
            mTvSubtitle.setVisibility(GONE);
        }

        // 设置描述
        if (!TextUtils.isEmpty(mItem.text)) {
            mTvText.setVisibility(VISIBLE);
            mTvText.setText(mItem.text);

        } else {
            mTvText.setVisibility(GONE);
        }

        // 点击事件
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    final HashMap<String, String> properties = JSON.parseObject(mItem.trackArgs, HashMap.class);
                    // A parse or upload failure is only logged, so the parent callback still runs.
                    UniApi.getUserTracker().uploadClickPropsWithSpmCD(v, "CrossMarketing", properties, CrossSaleCardView2.spmC, mPos + "");
                } catch (Exception e) {
                    UniApi.getLogger().w("CrossSaleCardItemView2", e.toString());
                }

                // Without a listener, a click only uploads its tracking properties.
                if (mClickCallBack != null) {
                    mClickCallBack.onItemClick(mItem);
                }
            }
        });
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.cross_sale_card2_item_view, this);
        mIvImage = (ZenvelixImageView) findViewById(R.id.cross_sale_card2_item_iv_image);
        mTvTitle = (TextView) findViewById(R.id.cross_sale_card2_item_tv_title);
        mTvSubtitle = (TextView) findViewById(R.id.cross_sale_card2_item_tv_subtitle);
        mTvText = (TextView) findViewById(R.id.cross_sale_card2_item_tv_text);
    }

    /**
     * The parent receives only the model, so navigation and the second tracking call are decided
     * from the item's data.
     */
    public interface ClickListener {
        public void onItemClick(CrossMarketingCardItem2 item);
    }
}
