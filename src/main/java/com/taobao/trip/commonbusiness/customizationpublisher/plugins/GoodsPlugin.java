/*
 * Shows the goods picker row. bindData fills the title, icon and placeholder and restores preset
 * goods from the bean's value. It also wires a click that either refuses with a toast or passes
 * the current goodsIds as a JSON array to the biz handler's goods picker. bindGoodsData shows up
 * to two thumbnails plus a count, adds a mask for three or more, and rebuilds goodsIds from the
 * same list. The ids sent on the next click therefore follow the last bound list. checkDataReady
 * reads goodsData, which is separate from that list.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.taobao.trip.commonbusiness.customizationpublisher.widget.GoodsWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsPlugin extends BasePlugin {

    private GoodsWidget mWidget;
    private NewIPublisherBiz mBizHandler;
    private ViewGroup mRootView;

    public String iconUrl;
    /**
     * Sole input to checkDataReady; bindGoodsData does not change it.
     */
    public String goodsData;
    /**
     * Final list reused across binds; bindGoodsData clears it and refills it in list order.
     */
    public final List<String> goodsIds = new ArrayList<>();

    public GoodsPlugin(ViewGroup parent, NewIPublisherBiz handler) {
        this.mBizHandler = handler;
        this.mRootView = parent;
        mWidget = new GoodsWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        return !TextUtils.isEmpty(goodsData);
    }

    @Override
    public void bindData(final CustomizationPublisherDataBean.DataBean.ComponentsBean copyBean) {
        super.bindData(copyBean);
        mWidget.mTvTitle.setText(copyBean.getDesc());
        iconUrl = copyBean.getIcon();
        mWidget.mIvIcon.setImageUrl(iconUrl);
        // Without a placeholder the widget keeps the text it already had.
        if (copyBean.getPlaceholder() != null) {
            mWidget.mTvPlaceholder.setText(copyBean.getPlaceholder());
        }
        mWidget.mRlCommodityContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // 支持再次编辑（false:表示不支持，true:表示支持）
                if (copyBean.getEditable() != null && copyBean.getEditable().equals("false")) {
                    // 补充【不支持】状态时提示文案
                    if (copyBean.getEditablePrompt() != null && !copyBean.getEditablePrompt().isEmpty()) {
                        mBizHandler.popToast(copyBean.getEditablePrompt());
                    } else {
                        mBizHandler.popToast("不支持再次编辑");
                    }
                } else {
                    UniApi.getUserTracker().uploadClickProps(view,"goods",mBizHandler.getBizTypeParam(),
                            ZenvelixCustomizationPublisherActivity.sSpmAB + ".goods.d0");
                    // Serialized at click time, so the picker sees the latest bound ids, e.g.
                    // ["11","22"], or [] before any goods are bound.
                    String goodsIdsStr = JSON.toJSONString(goodsIds);
                    if (mBizHandler != null) {
                        mBizHandler.goToSelectGoods(goodsIdsStr);
                    }
                }
            }
        });
        if (copyBean.getValue() != null) {
            //需要重载数据
            try {
                // A non-List value throws here and is logged. A missing key passes null, and
                // bindGoodsData catches and logs the resulting error itself.
                List goodsList = (List) copyBean.getValue().get("item");
                bindGoodsData(goodsList);
            } catch (Exception e) {
                UniApi.getLogger().w("GoodsPlugin bindData error",e);
            }
        }

    }

    /**
     * Each element must be a Map with String image and itemId values. A null list or a bad element
     * throws, is logged and stops the update at that point, so the views or goodsIds can be left
     * part-updated.
     */
    public void bindGoodsData(List goodsList) {
        try {
            if (goodsList.size() > 0) {
                Map goodsOne = (Map) goodsList.get(0);
                mWidget.mIvCommodityImgOne.setImageUrl((String) goodsOne.get("image"));
                mWidget.mIvCommodityImgOne.setVisibility(View.VISIBLE);
                // The count label wraps the full list size in full-width parentheses: three goods
                // show （3）.
                mWidget.mTvLink.setText(new StringBuilder("（").append(goodsList.size()).append("）").toString());
                mWidget.mTvLink.setVisibility(View.VISIBLE);
                mWidget.mTvPlaceholder.setVisibility(View.GONE);
            } else {
                mWidget.mIvCommodityImgOne.setVisibility(View.GONE);
                mWidget.mTvLink.setText("");
                mWidget.mTvLink.setVisibility(View.GONE);
                mWidget.mTvPlaceholder.setVisibility(View.VISIBLE);
            }
            // The second thumbnail sits in its own layout, which is shown only when there are two
            // or more goods.
            if (goodsList.size() > 1) {
                Map goodsTwo = (Map) goodsList.get(1);
                mWidget.mIvCommodityImgTwo.setImageUrl((String) goodsTwo.get("image"));
                mWidget.mFlCommodityImgLayout.setVisibility(View.VISIBLE);
            } else {
                mWidget.mFlCommodityImgLayout.setVisibility(View.GONE);
            }
            // 第三个商品显示遮罩
            if (goodsList.size() > 2) {
                // With three or more goods, e.g. 5, the mask and colon view appear. Items after
                // the second are never drawn.
                mWidget.mMaskView.setVisibility(View.VISIBLE);
                mWidget.mColonView.setVisibility(View.VISIBLE);
            } else {
                mWidget.mMaskView.setVisibility(View.GONE);
                mWidget.mColonView.setVisibility(View.GONE);
            }
            // 先清空后赋值
            goodsIds.clear();
            // Ids are collected only after the views are updated; an entry without itemId adds
            // null to the list.
            for (Object object : goodsList) {
                Map goodsInfo = (Map) object;
                goodsIds.add((String) goodsInfo.get("itemId"));
            }
        } catch (Exception e) {
            UniApi.getLogger().w("GoodsPlugin bindGoodsData error",e);
        }
    }
}
