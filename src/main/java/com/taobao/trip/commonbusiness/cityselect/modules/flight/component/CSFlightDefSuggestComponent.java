/*
 * Binds one search suggestion row: a city entry with optional icon, tag, three text lines, a
 * right-hand accessory, and a nested list of sub-suggestions. onViewCreated looks up all child
 * views once. onBindData then fills them from a CSSuggestItemData, delegating the right accessory
 * to bindRightData, the tag to bindTagTypeData and the nested list to setCommonSubListData. When
 * bizType is "flight" and multi-selection is active, a check box stands in for the arrow and its
 * state comes from the proxy. Tapping the row tags the city entry with the item's extra data and a
 * source page before passing it to the proxy's onCityClick.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSSuggestAdapter;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.List;

/**
 * 提示联想
 */

public class CSFlightDefSuggestComponent extends CSBaseComponent<CSSuggestItemData> {

    private ZenvelixImageView mIconView;

    private View mTagLayout;
    private TextView mTagTextView;
    private ZenvelixImageView mTagIconView;

    private TextView mTitleTextView;
    private TextView mInfoTextView;
    private TextView mSubtitleTextView;

    private TextView mRightDistanceView;
    private View mRightArrowView;

    private View mRightHotStarLayout;
    private TextView mRightHotStarTextView;
    private ZenvelixRatingBar mRightHotStarView;
    private CheckBox mMultipleCityCB;

    protected RecyclerView mRecyclerView;

    private Context mContext;

    @Override
    public void onViewCreated(View itemView) {
        mContext = itemView.getContext();
        mIconView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_icon);
        mIconView.setPlaceHoldImageResId(R.drawable.transparent);

        mTagLayout = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_tag_layout);
        mTagTextView = (TextView) itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_tag_text);
        mTagIconView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_tag_icon);

        mTitleTextView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_title);
        mInfoTextView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_info);
        mSubtitleTextView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_subtitle);

        mRightDistanceView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_distance);
        mRightArrowView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_arrow);

        mRightHotStarLayout = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_hot_layout);
        mRightHotStarTextView = (TextView) itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_hot_text);
        mRightHotStarView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_hot_star);
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
        mMultipleCityCB = (CheckBox) findViewById(R.id.commbiz_multiple_city_select_check_box);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_suggest_component_flight_def_type;
    }

    /**
     * Target height for the tag icon. The success listener scales the icon's width from this value
     * to keep the image's aspect ratio.
     */
    private int viewSize = UIUtils.dip2px(18);
    final private int strokeWidth = UIUtils.dip2px(0.5f);
    final private float corner = UIUtils.dip2px(2);
    /**
     * GradientDrawable takes an x and y radius for each of the four corners, so the same 2 dp
     * value appears eight times.
     */
    private final float[] cornerRadii = { corner, corner, corner, corner, corner, corner, corner, corner };

    /**
     * Uses the same equal-share column spacing as the alphabet grid. Each column gives up
     * itemMargin*(spanCount-1)/spanCount in total, for example 12 px of a 15 px margin with 5
     * columns.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(final int spanCount, final int itemMargin){
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int column = position % spanCount;
                outRect.left = itemMargin * column / spanCount;
                outRect.right = itemMargin - (column + 1) * itemMargin / spanCount;
            }
        };
    }

    @Override
    public void onBindData(final CSSuggestItemData data, final int position) {
        // Returns before touching any view, so the row keeps whatever the previous bind showed.
        if(data == null){
            return;
        }
        if(TextUtils.isEmpty(data.iconUrl)){
            mIconView.setVisibility(View.GONE);
        } else {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageUrl(data.iconUrl);
        }

        final CityEntryData cityData = data.baseData;
        // Without a city entry the whole row is hidden. Only the icon, set just above, has been
        // updated by then.
        if(cityData == null){
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        bindTextData(mTitleTextView, cityData.getTitleSpanned());
        bindTextData(mInfoTextView, cityData.getInfoSpanned());
        bindTextData(mSubtitleTextView, cityData.getSubTitleSpanned());

        bindRightData(data.rightData, cityData.isHideRightIcon);
        bindTagTypeData(data.typeData);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extra data and source page 3 are written onto the city entry right before
                // onCityClick, so the proxy receives them with the entry.
                if(mCSProxy != null && cityData != null) {
                    CSUtils.uploadClickSuggestCityItemProps(v, getSpmC(), position, mCSProxy, data);
                    cityData.setExtraData(data.extraData);
                    cityData.setFromPage(3);
                    mCSProxy.onCityClick(cityData);
                }
            }
        });

        setCommonSubListData(data);
        // The check box state is only fetched from the proxy for flight multi-selection. It is
        // made non-clickable in every mode, so taps fall through to the row's click listener.
        if(mCSProxy.getBizType().equals("flight") && (!mCSProxy.isSingleSeclectCity())) {
            mCSProxy.setSuggestSelectState(mMultipleCityCB, data.extraData);
        }
        mMultipleCityCB.setClickable(false);
    }

    private void setCommonSubListData(final CSSuggestItemData data) {

        if (data == null) {
            return;
        }
        // A new LinearLayoutManager and CSSuggestAdapter are built on every bind with sub-items.
        // An empty or missing sub-list simply hides the nested list.
        List<CSSuggestItemData> commonSubList = data.commonSubList;

        if (commonSubList == null || commonSubList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            return;
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);

        mRecyclerView.setLayoutManager(layoutManager);

        CSSuggestAdapter adapter = new CSSuggestAdapter();

        //给子列表赋值
        String keyword = data.baseData != null ? data.baseData.keyWord : null;

        // Each child entry gets the parent's search keyword, or null if the parent has no city
        // entry. Null children, or children without a city entry, are skipped.
        for ( CSSuggestItemData itemData : commonSubList) {
            if(itemData != null && itemData.baseData != null){
                itemData.baseData.setLocalSearchKeyword(keyword);
            }
        }

        // maxLine is used as both the regular and the first-page maximum.
        adapter.setMaxNum(data.maxLine);
        adapter.setFirstMaxNum(data.maxLine);
        adapter.setMoreText(data.moreText);
        adapter.setDatas(commonSubList);
        adapter.setRecyclerView(mRecyclerView);
        adapter.setCSProxy(mCSProxy);
        adapter.setSpmC(mCSProxy.getBizSuggestSpmC());
        mRecyclerView.setAdapter(adapter.getRealAdapter());
    }

    private void bindRightData(CSSuggestItemData.RightData data, boolean citySelectHideIcon){
        // All right-side views are hidden first, so a recycled row never keeps an accessory from
        // an earlier bind. Each case then shows only its own view.
        mRightDistanceView.setVisibility(View.GONE);
        mRightArrowView.setVisibility(View.GONE);
        mRightHotStarLayout.setVisibility(View.GONE);
        mMultipleCityCB.setVisibility(View.GONE);
        // A missing RightData maps to type 0, the default branch. Cases 1 to 3 therefore only run
        // when data is non-null.
        int type = data == null ? 0:data.type;
        switch (type){
            case 1:
                mRightDistanceView.setVisibility(View.VISIBLE);
                bindTextData(mRightDistanceView, data.text);
                break;
            case 2:
                if(TextUtils.isEmpty(data.text)){
                    mRightDistanceView.setVisibility(View.GONE);
                } else {
                    bindTextData(mRightDistanceView, data.text);
                    mRightDistanceView.setTextColor(ColorUtils.parseColor(data.textColor));
                    // A parsed background colour of 0 counts as no background. Any other value
                    // draws a rounded 0.5 dp outline in borderColor, which is used as an int
                    // without parsing.
                    if(ColorUtils.parseColor(data.bgColor) != 0){
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        // 设置矩形
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable.setCornerRadii(cornerRadii);
                        gradientDrawable.setStroke(strokeWidth, data.borderColor);
                        gradientDrawable.setColor(ColorUtils.parseColor(data.bgColor));
                        mRightDistanceView.setBackgroundDrawable(gradientDrawable);
                    } else {
                        mRightDistanceView.setBackgroundColor(0);
                    }
                    mRightDistanceView.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                mRightHotStarLayout.setVisibility(View.VISIBLE);
                bindTextData(mRightHotStarTextView, data.hotText);
                mRightHotStarView.setStar(data.hotScore);
                break;
            default:
                // Unless the city entry hides its right icon, flight multi-selection shows the
                // check box and every other case shows the arrow.
                if(!citySelectHideIcon){
                    if(mCSProxy.getBizType().equals("flight")
                            && (!mCSProxy.isSingleSeclectCity()))
                        mMultipleCityCB.setVisibility(View.VISIBLE);

                    else
                        mRightArrowView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void bindTagTypeData(CSSuggestItemData.CityTypeData data){
        // With no tag data, the layout and both of its children are hidden.
        if(data == null){
            mTagTextView.setVisibility(View.GONE);
            mTagIconView.setVisibility(View.GONE);
            mTagLayout.setVisibility(View.GONE);
            return;
        }

        mTagLayout.setVisibility(View.VISIBLE);
        mTagTextView.setVisibility(View.VISIBLE);

        if(!TextUtils.isEmpty(data.getIconUrl())){
            //显示图片
            mTagTextView.setVisibility(View.GONE);
            mTagIconView.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    // Intermediate frames are skipped so the width is set once, from the final
                    // image. For example, a 36×18 image gives a width of viewSize*36/18, twice the
                    // 18 dp height. The try block also catches a zero intrinsic height, which
                    // would divide by zero.
                    if(event.getDrawable() != null && !event.isIntermediate()){
                        // 远程图片
                        try{
                            BitmapDrawable bd = event.getDrawable();
                            mTagIconView.getLayoutParams().width = viewSize * bd.getIntrinsicWidth() / bd.getIntrinsicHeight();
                        }catch(Throwable e){
                            UniApi.getLogger().w("CitySelect", e);
                        }
                    }
                    return false;
                }
            });

            mTagIconView.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    // 图片加载失败，适配布局
                    try{
                        // A failed load removes the icon and requests a new layout, so the tag
                        // layout shrinks rather than keeping an empty slot.
                        if(mTagIconView != null){
                            mTagIconView.setVisibility(View.GONE);
                            mTagIconView.requestLayout();
                        }
                    }catch(Throwable e){
                        UniApi.getLogger().w("CitySelect", e);
                    }
                    return false;
                }
            });

            mTagIconView.setImageUrl(data.getIconUrl());
            mTagIconView.setVisibility(View.VISIBLE);

        } else {
            if(TextUtils.isEmpty(data.getText())){
                mTagTextView.setVisibility(View.GONE);
                mTagIconView.setVisibility(View.GONE);
            } else {
                //显示文案
                mTagTextView.setText(data.getText());
                mTagTextView.setTextColor(data.getTextColor());
                // Only when both background and border colours are 0 does the text tag stay
                // transparent. Otherwise it gets a rounded rectangle with a 0.5 dp stroke.
                if(data.getBgColor() == 0 && data.getBorderColor() == 0){
                    mTagTextView.setBackgroundColor(0);
                } else {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    // 设置矩形
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setCornerRadii(cornerRadii);
                    gradientDrawable.setStroke(strokeWidth, data.getBorderColor());
                    gradientDrawable.setColor(data.getBgColor());
                    mTagTextView.setBackgroundDrawable(gradientDrawable);
                }
                mTagTextView.setVisibility(View.VISIBLE);
                mTagIconView.setVisibility(View.GONE);
            }
        }
    }





}
