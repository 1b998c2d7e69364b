/*
 * Inflates the operation box layout into this frame so that its icons become this view's children.
 * It holds no other state or behaviour.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.btrip.R;

/**
 * 公共地图浮层的操作区域
 * 定位，播放和到高亮点 图标区
 */

public class MapOperationView extends FrameLayout {

    private View mRootView;

    public MapOperationView(Context context){
        super(context);
        initView();
    }
    public MapOperationView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
    }
    public MapOperationView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        // Passing this as the root attaches the inflated views to the frame, so the returned view
        // is the frame itself and not the layout's top element.
        mRootView = inflate(getContext(), R.layout.commonbusiness_common_map_operation_box_layout,this);
    }
}
