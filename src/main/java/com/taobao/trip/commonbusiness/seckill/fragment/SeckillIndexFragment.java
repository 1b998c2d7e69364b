/*
 * Shows a web page in a TripWebview from the "url" argument, with a home shortcut icon on top.
 * onCreateView keeps the inflated root in mView, and initView, run from onViewCreated, looks every
 * child up through it, so inflation must come first. A private preferences flag decides whether a
 * half-transparent mask with an arrow and text hint is shown; clicking the home icon clears that
 * flag for good, opens the home_main page and pops this fragment.
 */
package com.taobao.trip.commonbusiness.seckill.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.unicorn.webview.TripWebview;

public class SeckillIndexFragment extends TripBaseFragment {
    private static final String URL_BLANK = "缺少地址";

    private static final String SECKILL_INDEX = "seckill_index";
    private final static String IS_FIRST_CLICK_GOTO_TRIP_HOME = "is_first_click_goto_trip_home";
    private TripWebview mWebView;
    private ImageView mIvGotoTripIndex;

    private ImageView mIvArrow;
    private RelativeLayout maskRelativeLayout;
    private TextView mTvGotoTripIndex;
    private View mView;

    @Override
    protected String getPageSpmCnt() {
        return "181.9498845.0.0";
    }

    /**
     * 加载布局文件
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        mView = inflater.inflate(R
                .layout.seckill_index, container, false);
        return mView;
    }

    /**
     * 初始化控件
     *
     * @param view               view
     * @param savedInstanceState Bundle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
      initView();
    }

    private void initView() {
        mWebView = (TripWebview) mView.findViewById(R.id.wv_seckill_index);
        // Drops the WebView's cache, so each visit fetches the page again.
        mWebView.clearCache(true);
        // Needs fragment arguments to be set; a blank url shows a toast and returns before the
        // mask, hint and home icon are wired, so the icon then has no click action.
        String url = getArguments().getString("url");
        if (StringUtils.isBlank(url)) {
            toast(URL_BLANK, Toast.LENGTH_LONG);
            return;
        }
        mWebView.loadUrl(url);
        maskRelativeLayout = (RelativeLayout)
                mView.findViewById(R.id.seckill_index_mask);
        mIvArrow = (ImageView)
                mView.findViewById(R.id.iv_seckill_index_arrow);
        mTvGotoTripIndex = (TextView)
                mView.findViewById(R.id.tv_seckill_index_goto_trip_home);
        // The flag defaults to true, so a first visit shows the mask; alpha 127 of 255 leaves its
        // colour about half transparent.
        if (isFirstClickImg()){
            maskRelativeLayout.setBackgroundColor(getResources().getColor(R.color.seckill_webview_background_color));
            maskRelativeLayout.getBackground().setAlpha(127);
        } else {
            maskRelativeLayout.setVisibility(View.GONE);
            mIvArrow.setVisibility(View.GONE);
            mTvGotoTripIndex.setVisibility(View.GONE);
        }
        mIvGotoTripIndex = (ImageView)
                mView.findViewById(R.id.iv_seckill_index_goto_trip_home);
        mIvGotoTripIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag before leaving, so later visits hide the mask, arrow and hint.
                setImageButtinClick();
                gotoPage("home_main", null, null);
                popToBack();
            }
        });
    }

    /**
     * 存储当前点击过首页图标
     */
    private void setImageButtinClick() {
        SharedPreferences sp = mAct.getSharedPreferences(SECKILL_INDEX, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(IS_FIRST_CLICK_GOTO_TRIP_HOME, false);
        // commit writes synchronously, so the flag is stored before navigation starts.
        edit.commit();
    }
    /**
     * 判读首页图标是否是第一次点击
     */
    private boolean isFirstClickImg() {
        SharedPreferences sp = mAct.getSharedPreferences(SECKILL_INDEX, Context.MODE_PRIVATE);
        return sp.getBoolean(IS_FIRST_CLICK_GOTO_TRIP_HOME, true);
    }
}
