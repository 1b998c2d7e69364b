/*
 * Registers the event handler with a container engine, and when an event arrives lays one reused
 * dislike panel over the given container root view at that view's current size. init must run
 * before any event, since it supplies the engine, page name and spm prefix that the panel later
 * reads.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.DXCRootView;

public class JimGuessDislikeProvider {
    private ContainerEngine containerEngine;
    /**
     * Single panel shared by every show; it is created on first use with that call's context.
     */
    private JimGuessDislikeView mFloatingView;
    private String mPageName;
    private String mSpmAb;

    public void init(ContainerEngine engine,String pageName,String spmAb){
        this.containerEngine = engine;
        DXFOptionEventHandler handler = new DXFOptionEventHandler();
        handler.setProvider(this);
        this.containerEngine.registerEventHandler(DXFOptionEventHandler.DX_EVENT_FOPTION,handler);
        this.mPageName = pageName;
        this.mSpmAb = spmAb;
    }

    public void showFloatingView(String id, JSONObject jumpInfo, String modelId, View view) {
        if (view == null ){
            return;
        }

        // Any other kind of view is ignored and nothing is shown.
        if (view instanceof DXCRootView){
            JimGuessDislikeView dislikeFloatingView = getAvailableView(view.getContext());
            dislikeFloatingView.setPageNameAndSpmAb(mPageName,mSpmAb);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(view.getWidth(),view.getHeight());
            ((DXCRootView)view).addView(dislikeFloatingView,lp);
            dislikeFloatingView.show(id, jumpInfo, modelId);
        }
    }

    private JimGuessDislikeView getAvailableView(Context context) {
        if (mFloatingView == null) {
            mFloatingView = new JimGuessDislikeView(context);
        }
        mFloatingView.setContainerEngine(containerEngine);
        // A view can have only one parent, so the panel is detached from wherever it was last
        // shown before it is added again.
        if (mFloatingView.getParent() != null) {
            ViewParent parent = mFloatingView.getParent();
            mFloatingView.setVisibility(View.GONE);
            ((ViewGroup) parent).removeView(mFloatingView);
        }
        return mFloatingView;
    }

}
