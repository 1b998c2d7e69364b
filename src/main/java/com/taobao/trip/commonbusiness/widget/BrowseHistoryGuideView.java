/*
 * Shows a guide overlay with two tap targets: the top image hides the overlay and opens the
 * browse-history page with no transition animation, while the bottom image only hides it. All
 * three constructors go through initView, so both listeners are attached however the view is
 * created.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.btrip.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonui.OnSingleClickListener;

public class BrowseHistoryGuideView extends RelativeLayout {

    public BrowseHistoryGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BrowseHistoryGuideView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BrowseHistoryGuideView(Context context) {
        super(context);
        initView(context);
    }


    /**
     * Inflates the layout into this view itself, so both images are children of it. The captured
     * context is used later, at tap time, to open the page.
     */
    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_browse_history_guide, this);

        findViewById(R.id.iv_browse_history_guide_top).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The overlay is hidden before navigating, so it is already gone when the page
                // opens. The page gets an empty Bundle.
                BrowseHistoryGuideView.this.setVisibility(View.GONE);
                NavHelper.openPage(context, "browse_history", new Bundle(), NavHelper.Anim.none);
            }
        });
        findViewById(R.id.iv_browse_history_guide_bottom).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                BrowseHistoryGuideView.this.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns false on every call, whatever state the app is in.
     */
    public static boolean isShowBrowseHistoryGuideView() {
        return false;
    }

}
