/*
 * Builds the top bar of the player: a back button, a close button, a share button, a title, and a
 * separate full-screen strip. Clicks go to the context, or to optional hook listeners that can
 * take over the close action. The close view has a sticky hidden state: hideCloseView(true) keeps
 * it hidden against non-forced shows until showCloseView(true) clears it. The full-screen strip
 * shows when asked, and also stays visible in full screen while the video state is 3 or 4.
 */
package com.taobao.trip.multimedia.avplayer.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.multimedia.avplayer.AvContext;
import com.taobao.trip.multimedia.avplayer.common.IDWCloseViewClickListener;
import com.taobao.trip.multimedia.avplayer.common.IDWShareViewClickListener;

import java.util.HashMap;

class DWTopBarController {

    private ViewGroup mHost;
    private View mFullScreenTopBar;
    private ImageView mIvClose;

    private AvContext mDWContext;

    /**
     * The sticky-hide flag. While true, hideCloseView returns at once and only a forced
     * showCloseView can show the view again.
     */
    private boolean mHideCloseView = false;


    private IDWCloseViewClickListener mCloseViewClickListener;
    private IDWShareViewClickListener mShareViewClickListener;

    DWTopBarController(AvContext dwContext) {
        mDWContext = dwContext;
        init();
    }

    private void init() {
        mHost = (ViewGroup) LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.multimedia_tbavsdk_video_top_controller, null, false);
        mFullScreenTopBar = mHost.findViewById(R.id.dw_controller_full_screen_top_bar);
        // The back button delegates to the context's back-key handling. OnSingleClickListener is
        // used for each button here.
        mHost.findViewById(R.id.dw_controller_back_bt).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mDWContext.handleKeyBack();
            }
        });
        mIvClose = (ImageView) mHost.findViewById(R.id.video_controller_close);
        mIvClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A hook that returns true takes over the click. Otherwise the video is closed and
                // the close view is hidden without making the hide sticky.
                if (mCloseViewClickListener == null
                        || !mCloseViewClickListener.hook()) {
                    mDWContext.getVideo().closeVideo();
                    hideCloseView(false);
                }
            }
        });
        mHost.findViewById(R.id.video_controller_share).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                commitShareUT();
                if (mShareViewClickListener != null) {
                    mShareViewClickListener.hook();
                }
            }
        });

        TextView id_title_tv = (TextView) mHost.findViewById(R.id.video_controller_title);
        // The title is read from the context once, when the view is built, and is not refreshed
        // afterwards.
        id_title_tv.setText(mDWContext.mTitle);
    }

    void setCloseViewClickListener(IDWCloseViewClickListener listener) {
        this.mCloseViewClickListener = listener;
    }

    void setShareViewClickListener(IDWShareViewClickListener listener) {
        this.mShareViewClickListener = listener;
    }

    void hide() {
        mHost.setVisibility(View.GONE);
    }

    void show() {
        mHost.setVisibility(View.VISIBLE);
    }

    View getView() {
        return mHost;
    }

    /**
     * A forced call clears the sticky flag even in full screen, but then returns without making
     * the view visible there.
     */
    void showCloseView(boolean force) {
        if ((mIvClose != null && !mHideCloseView) || force) {
            mHideCloseView = false;
            if (mDWContext.getVideo().isFullScreen())
                return;
            mIvClose.setVisibility(View.VISIBLE);
        }
    }

    void hideCloseView(boolean hideClose){
        if(mHideCloseView)
            return;
        if (mIvClose != null && mIvClose.getVisibility() != View.GONE) {
            mIvClose.setVisibility(View.GONE);
        }
        // Setting the flag after hiding means hideCloseView(true) hides the view now and blocks
        // later non-forced shows.
        mHideCloseView = hideClose;
    }

    /**
     * In full screen, video states 3 and 4 override show to true. Outside full screen the argument
     * decides alone.
     */
    void showOrHideBackButton(boolean show) {
        boolean result = false;
        if (mDWContext.isFullScreen()) {
            int intState = mDWContext.getVideo().getVideoState();
            // in full screen the top bar stays visible for video states 4 and 3
            if (intState == 4
                    || intState == 3) {
                result =  true;
            }
        }
        if (result) {
            show = true;
        }

        mFullScreenTopBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Reports the share tap only when needCloseUT() is true and an adapter is present, sending the
     * context's UT parameters and an empty extra map.
     */
    private void commitShareUT() {
        if(!mDWContext.needCloseUT())
            return;

        if (mDWContext.mUTAdapter != null)
            mDWContext.mUTAdapter.commit("Button", "VideoShare",
                    mDWContext.getUTParams(), new HashMap<String, String>());
    }

}
