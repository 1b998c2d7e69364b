/*
 * Renders one cell of a two-column cross-marketing row from a CrossMarketingPinterestItem. It
 * shows an image, a combined location-and-text line, a title, a price and a summary, and hides
 * each text view whose data is missing. dealPrice gives the currency sign a smaller size than the
 * amount. A click uploads properties from trackArgs, tagged with CrossSalePinterestView's spmC and
 * this cell's position, then passes the item to the parent's ClickListener. The item must be
 * non-null, because initData reads its fields without a check, and initView must run first.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosspinterest;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingPinterestItem;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

/**
 * 两张并排样式中的单个条目
 */
public class CrossSalePinterestItemView extends LinearLayout {
    private Context mContext;
    private ZenvelixImageView mIvImage;
    private TextView mTvText,
            mTvTitle,
            mTvSummary,
            mTvPrice;

    private CrossMarketingPinterestItem mItem;
    private ClickListener mClickCallBack;
    /**
     * Zero-based index across the whole list, not the row, so the two cells of the third row
     * report 4 and 5.
     */
    private int mPos;

    public CrossSalePinterestItemView(Context context, CrossMarketingPinterestItem item, ClickListener clickListener, int pos) {
        super(context);
        mContext = context;
        mItem = item;
        mClickCallBack = clickListener;
        mPos = pos;

        initView();
        initData();
    }

    private void initData() {
        // 展示图片
        if (!TextUtils.isEmpty(mItem.picUrl)) {
            // An empty picUrl leaves the image view as inflated rather than hidden.
            mIvImage.setImageUrl(mItem.picUrl);
        }

        // 展示位置、描述
        if (!TextUtils.isEmpty(mItem.location) && !TextUtils.isEmpty(mItem.text)) {
            mTvText.setVisibility(VISIBLE);
            mTvText.setText(mItem.location + " | " + mItem.text);
        } else {
            mTvText.setVisibility(GONE);
        }

        // 展示标题
        if (!TextUtils.isEmpty(mItem.title)) {
            mTvTitle.setVisibility(VISIBLE);
            mTvTitle.setText(mItem.title);
        } else {
            mTvTitle.setVisibility(GONE);
        }

        // 展示价格
        if (!TextUtils.isEmpty(mItem.price)) {
            mTvPrice.setVisibility(VISIBLE);
            mTvPrice.setText(dealPrice(mItem.price));
        } else {
            mTvPrice.setVisibility(GONE);
        }

        // 展示描述
        if (!TextUtils.isEmpty(mItem.summary)) {
            mTvSummary.setVisibility(VISIBLE);
            mTvSummary.setText(mItem.summary);
        } else {
            mTvSummary.setVisibility(GONE);
        }

        // 点击事件
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    final HashMap<String, String> properties = JSON.parseObject(mItem.trackArgs, HashMap.class);
                    UniApi.getUserTracker().uploadClickPropsWithSpmCD(v, "CrossMarketing", properties, CrossSalePinterestView.spmC, mPos + "");
                } catch (Exception e) {
                    UniApi.getLogger().w("CrossSalePinterestItemView", e.toString());
                }

                // Without a listener, a click only uploads its tracking properties.
                if (mClickCallBack != null) {
                    mClickCallBack.onItemClick(mItem);
                }
            }
        });
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.cross_sale_pinterest_item_view, this);
        mIvImage = (ZenvelixImageView) findViewById(R.id.cross_sale_pinterest_item_iv_image);
        mTvText = (TextView) findViewById(R.id.cross_sale_pinterest_item_tv_text);
        mTvTitle = (TextView) findViewById(R.id.cross_sale_pinterest_item_tv_title);
        mTvPrice = (TextView) findViewById(R.id.cross_sale_pinterest_item_tv_price);
        mTvSummary = (TextView) findViewById(R.id.cross_sale_pinterest_item_tv_summary);
    }

    /**
     * Sizes the text around the first U+FFE5 sign. For a price made of that sign followed by
     * "299", index is 0, so the sign at 0..1 gets 13dp and "299" at 1..4 gets 15dp. Any text
     * before the sign keeps the TextView's own size. A price without the sign is returned
     * unstyled.
     */
    private SpannableStringBuilder dealPrice(String price) {
        if (!TextUtils.isEmpty(price) && price.contains("\uffe5")) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(price);
            int index = price.indexOf("\uffe5");
            // AbsoluteSizeSpan receives pixels here, because dip2px converts the dp value before
            // the span is built.
            spannableString.setSpan(new AbsoluteSizeSpan(Utils.dip2px(mContext, 13)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(Utils.dip2px(mContext, 15)), index + 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return new SpannableStringBuilder(price);
    }

    public interface ClickListener {
        public void onItemClick(CrossMarketingPinterestItem item);
    }
}
