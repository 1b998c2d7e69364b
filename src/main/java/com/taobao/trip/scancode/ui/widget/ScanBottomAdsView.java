/*
 * A strip of up to three tappable ad images built from a list of AdsElement, where a tap opens
 * that element's jump URL in a web view page. setImages copies the list into mDataList, rebuilds
 * the child image views and tags each view with its list index. onClick reads that tag back to
 * find the element, so the tags and mDataList must stay in step. Lists longer than three show only
 * their first three entries.
 */
package com.taobao.trip.scancode.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import mivevan.android.router.Anim;
import mivevan.android.uikit.image.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class ScanBottomAdsView extends LinearLayout implements View.OnClickListener{

    private static final String TAG = "ScanBottomAdsView";
    private Context context;
    private Fragment mFragment;
    /**
     * Elements behind the images now shown: the view tagged i shows entry i, and a tap on it looks
     * up entry i here.
     */
    private List<AdsElement> mDataList = new ArrayList<>();

    /**
     * Null or empty lists return before mDataList is cleared, so the previous data and images
     * stay. A new list replaces the images shown before.
     */
    public void setImages(Fragment fragment, List<AdsElement> list) {
        // The fragment is stored before the empty check, so it is replaced even when the old
        // images are kept.
        mFragment = fragment;
        if (list == null || list.size() == 0) return;
        mDataList.clear();
        mDataList.addAll(list);
        removeAllViews();
        // Layout by count: one image fills the view; two split the width 2:1 with a 10 px gap;
        // three share it equally, with 10 px margins on both sides of the middle one.
        if (list.size() == 1) {
            ZenvelixImageView iv1 = new ZenvelixImageView(context);
            iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams iv1Params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv1.setLayoutParams(iv1Params);
            iv1.setImageUrl(list.get(0).getImgUrl());
            addView(iv1);
            iv1.setTag(0);
            iv1.setOnClickListener(this);
        } else if (list.size() == 2) {
            ZenvelixImageView iv1 = new ZenvelixImageView(context);
            iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Width 0 plus a weight lets LinearLayout share the width by weight, so with weights 2
            // and 1 this image gets two thirds of the width after margins.
            LayoutParams iv1Params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            iv1Params.weight = 2.0f;
            iv1.setLayoutParams(iv1Params);
            iv1.setImageUrl(list.get(0).getImgUrl());
            addView(iv1);
            iv1.setTag(0);
            iv1.setOnClickListener(this);

            ZenvelixImageView iv2 = new ZenvelixImageView(context);
            iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams iv2Params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            iv2Params.setMargins(10,0,0,0);
            iv2Params.weight = 1.0f;
            iv2.setLayoutParams(iv2Params);
            iv2.setImageUrl(list.get(1).getImgUrl());
            addView(iv2);
            iv2.setTag(1);
            iv2.setOnClickListener(this);
        } else if (list.size() >= 3) {
            ZenvelixImageView iv1 = new ZenvelixImageView(context);
            iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams iv1Params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            iv1Params.weight = 1.0f;
            iv1.setLayoutParams(iv1Params);
            iv1.setImageUrl(list.get(0).getImgUrl());
            addView(iv1);
            iv1.setTag(0);
            iv1.setOnClickListener(this);

            ZenvelixImageView iv2 = new ZenvelixImageView(context);
            iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams iv2Params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            iv2Params.weight = 1.0f;
            iv2Params.setMargins(10,0,10,0);
            iv2.setLayoutParams(iv2Params);
            iv2.setImageUrl(list.get(1).getImgUrl());
            addView(iv2);
            iv2.setTag(1);
            iv2.setOnClickListener(this);

            ZenvelixImageView iv3 = new ZenvelixImageView(context);
            iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams iv3Params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            iv3Params.weight = 1.0f;
            iv3.setLayoutParams(iv3Params);
            iv3.setImageUrl(list.get(2).getImgUrl());
            addView(iv3);
            iv3.setTag(2);
            iv3.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the image views built in setImages carry this listener, and each has an Integer
        // tag, so the cast holds.
        Integer i = (Integer) v.getTag();
        // The index is checked against the current list, and an element with no jump URL makes the
        // tap do nothing.
        if (mDataList != null && i < mDataList.size() && mDataList.get(i.intValue()).getJumpUrl() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", mDataList.get(i.intValue()).getJumpUrl());
            UniApi.getNavigator().openPage(getContext(),"act_webview",bundle, Anim.none);
            // The click is tracked only when a page was opened.
            UniApi.getUserTracker().trackCtrlClickedOnPage("Scanner_Index", null,"ScanAdvertisement",null);
        }
    }

    public ScanBottomAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept so setImages can create image views.
        this.context = context;
    }

    public static class AdsElement{
        private String imgUrl;
        private String jumpUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl){
            this.imgUrl = imgUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }
}
