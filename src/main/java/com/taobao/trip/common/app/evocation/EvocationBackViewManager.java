/*
 * Shows and removes a draggable back button layered over activities, keeping one holder per
 * activity keyed by its hashCode. showBackView builds a button on first display and rebuilds it
 * when a different config object arrives. A tap without a drag removes the button, ends the
 * evocation and asks EvocationHandler to go back to the config's back url. Once ended, later show
 * calls remove the button instead of showing it until startEvocation clears the flag.
 */
package com.taobao.trip.common.app.evocation;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理唤起回退按钮的显示与移除
 */
public class EvocationBackViewManager {
    /**
     * Keyed by activity.hashCode(); an entry leaves the map only through removeBackView.
     */
    private final Map<Integer, EvocationBackViewHolder> backViewMap = new HashMap<>();
    /**
     * A copy of the list passed in, matched against the activity's simple class name.
     */
    private final List<String> blacklist;
    private final EvocationBackViewCreator viewCreator;
    private final AtomicBoolean evocationEnd;
    /**
     * Drag state is shared by every button this manager creates, since these fields live on the
     * manager, not per view.
     */
    private float dragThreshold = 10f;//拖动阈值
    /**
     * Example: button top at 200 and finger down at rawY 500 gives dY -300; moving to 540 sets the
     * top to 240, keeping the finger offset.
     */
    private float dY;//移动距离
    private float downRawY;//按下点的Y坐标
    private int lastAction;

    public EvocationBackViewManager(EvocationBackViewCreator viewCreator, List<String> blacklist) {
        this.viewCreator = viewCreator;
        this.blacklist = new ArrayList<>(blacklist);
        this.evocationEnd = new AtomicBoolean(false);
    }

    public void showBackView(final Activity activity, EvocationConfig config) {
        // After the evocation ended, a button still attached to this activity is taken down
        // instead of shown.
        if (evocationEnd.get()) {
            removeBackView(activity);
            return;
        }
        if (blacklist.contains(activity.getClass().getSimpleName())) {
            return;
        }

        EvocationBackViewHolder holder = getBackView(activity);
        if (holder == null) {
            holder = createBackView(activity, config);
        } else {
            holder = refreshBackView(activity, holder, config);
        }
        // The holder's view is the full-size wrapper layout, so this makes the whole overlay
        // visible.
        holder.getBackView().setVisibility(View.VISIBLE);
    }

    private EvocationBackViewHolder refreshBackView(Activity host, EvocationBackViewHolder last, EvocationConfig config) {
        // Configs are compared by identity, so an equal but different config object still causes a
        // rebuild.
        if (last.getConfig() == config) {
            return last;
        }
        removeBackView(host);
        return createBackView(host, config);
    }

    public void removeBackView(Activity activity) {
        // The map entry is removed first, so the holder is forgotten even when detaching the view
        // fails or is skipped.
        EvocationBackViewHolder backView = popBackView(activity);
        if (backView == null) {
            return;
        }
        UniApi.getLogger().d("Evocation", "dismissBackView on Thread: " + Thread.currentThread().getName());

        View view = backView.getBackView();
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        }
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        try {
            ((ViewGroup) parent).removeView(view);
        } catch (Throwable e) {
            UniApi.getLogger().e("Evocation", e);
        }
    }

    private EvocationBackViewHolder getBackView(Activity activity) {
        return backViewMap.get(activity.hashCode());
    }

    private EvocationBackViewHolder popBackView(Activity activity) {
        return backViewMap.remove(activity.hashCode());
    }

    private EvocationBackViewHolder createBackView(final Activity host, final EvocationConfig config) {
        View backView = viewCreator.createBackView(host, config);
        backView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float rawY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //在按下控件时获取触摸点和按钮顶点的差值，方便后面移动时计算位置
                        dY = view.getY() - rawY;
                        downRawY = rawY;
                        lastAction = MotionEvent.ACTION_DOWN;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement within 10 px of the down point still counts as a tap; example:
                        // down at 500, 508 does not move the view, 512 does and turns the tap into
                        // a drag.
                        if (Math.abs(rawY - downRawY) > dragThreshold) {
                            view.setY(rawY + dY);
                            lastAction = MotionEvent.ACTION_MOVE;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a press that never passed the drag threshold counts as a click.
                        if (lastAction == MotionEvent.ACTION_DOWN) {
                            // clicked
                            removeBackView(host);
                            endEvocation();
                            EvocationHandler.getInstance().goBack(config.getBackUrl());
                        }
                        break;
                    // Other actions, such as cancel, are not consumed.
                    default:
                        return false;
                }
                return true;
            }
        });
        // The button is wrapped in a frame that fills the window and is pinned vertically centred
        // on the start edge, then layered over the content with addContentView.
        final FrameLayout layout = new FrameLayout(backView.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        backView.setLayoutParams(params);
        layout.addView(backView);
        ViewGroup.LayoutParams contentViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 组装好后添加View
        host.getWindow().addContentView(layout, contentViewLayoutParams);

        // The holder stores the wrapper, not the button, so removal detaches the whole overlay
        // from the window.
        final EvocationBackViewHolder holder = new EvocationBackViewHolder(layout, config);
        backViewMap.put(host.hashCode(), holder);

        return holder;
    }

    public void endEvocation() {
        evocationEnd.set(true);
    }

    public void startEvocation() {
        evocationEnd.set(false);
    }
}
