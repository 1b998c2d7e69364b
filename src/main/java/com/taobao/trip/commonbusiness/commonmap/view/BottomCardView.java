/*
 * Shows an adapter-supplied card inside an inflated bottom-card layout that also holds four tool
 * buttons: locate, play, highlight and close. It forwards taps on those buttons to listeners set
 * from outside. setCardAdapter must be called before any button responds, because genCardView is
 * the only place their click handlers are attached. The handlers read the listener fields at tap
 * time, so listeners may be set before or after the adapter. refreshCardData only hands new data
 * to the adapter to bind and never rebuilds the views.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.adapter.BaseBottomCardAdapter;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.biz.OnFloatToolButtonsClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiCardCloseListener;
import com.taobao.trip.commonbusiness.commonmap.model.BaseCardDataModel;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

public class BottomCardView extends FrameLayout {

    private static final String TAG = "BottomCardView";
    private View mCardView;
    private View mRootView;
    private View mLocationBtn;
    private View mPlayIconBtn;
    private View mHighLightBtn;

    /**
     * Builds the card's root view in genCardView and binds data to it in refreshCardData; it stays
     * null until setCardAdapter is called.
     */
    private BaseBottomCardAdapter mAdapter;
    private FrameLayout mCardContainer;

    private OnFloatToolButtonsClickListener mFloatToolBtnsClickListener;
    private OnPoiCardCloseListener mCardCloseListener;
    private View mPoiCardClose;

    public BottomCardView(Context context) {
        super(context);
        initView(context);
    }

    public BottomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Passing null logs an error in genCardView and returns, but the field is already null, so
     * later refreshCardData calls do nothing while the previously added card stays on screen.
     */
    public void setCardAdapter(BaseBottomCardAdapter adapter) {
        this.mAdapter = adapter;
        genCardView();
    }

    /**
     * Runs from every constructor. Inflating with this as root attaches the layout to this view,
     * so mRootView refers to this FrameLayout itself.
     */
    private void initView(Context context) {
        mRootView = inflate(context, R.layout.common_map_bottom_card, this);
        mCardContainer = mRootView.findViewById(R.id.common_map_card_content_container);
        mLocationBtn = mRootView.findViewById(R.id.fiv_location_icon);
        mPlayIconBtn = mRootView.findViewById(R.id.fiv_play_icon);
        mHighLightBtn = mRootView.findViewById(R.id.fiv_high_light_icon);
        mPoiCardClose = mRootView.findViewById(R.id.iftv_poi_card_close);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden play button also gives up its space in the layout.
     */
    public void setPlayIconVisibility(boolean isVisibility) {
        if (mPlayIconBtn != null) {
            mPlayIconBtn.setVisibility(isVisibility ? VISIBLE : GONE);
        }
    }

    private void genCardView() {
        if (mAdapter == null) {
            UniApi.getLogger().e(TAG, "no card adapter bind");
            return;
        }
        // The container is cleared before the new view is added, so calling setCardAdapter again
        // replaces the card rather than stacking it. If the adapter returns a view that is already
        // in the container, clearing first also frees its parent, and addView would otherwise
        // reject it.
        mCardView = mAdapter.genRootView();
        // 卡片重新加
        mCardContainer.removeAllViews();
        mCardContainer.addView(mCardView);

        // set listener
        mLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap a no-op; it is looked up on each tap, so swapping
                // listeners needs no rewiring.
                if (mFloatToolBtnsClickListener != null) {
                    mFloatToolBtnsClickListener.onLocateBtnClick();
                }
            }
        });

        mPlayIconBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mFloatToolBtnsClickListener != null) {
                    // The play callback is always given null here.
                    mFloatToolBtnsClickListener.onPlayBtnClick(null);
                }
            }
        });

        mPoiCardClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCardCloseListener != null) {
                    mCardCloseListener.onPoiCardClose();
                }
            }
        });
        mHighLightBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mFloatToolBtnsClickListener != null) {
                    mFloatToolBtnsClickListener.onLocation2HighLight();
                }
            }
        });

    }

    /**
     * A missing adapter or null data is ignored silently. Otherwise the adapter updates its
     * existing views in place.
     */
    public void refreshCardData(BaseCardDataModel cardData) {
        if (this.mAdapter == null || cardData == null) {
            return;
        }
        this.mAdapter.bindData(cardData);
    }

    public void setFloatToolBtnsClickListener(OnFloatToolButtonsClickListener mFloatToolBtnsClickListener) {
        this.mFloatToolBtnsClickListener = mFloatToolBtnsClickListener;
    }

    public void setClickCloseCard(OnPoiCardCloseListener mCardCloseListener) {
        this.mCardCloseListener = mCardCloseListener;
    }

    /**
     * Nothing in this class makes the close button visible again after this call.
     */
    public void disableClose(){
        this.mPoiCardClose.setVisibility(GONE);
    }

    /**
     * The highlight button shows only while the shared CommonMapConfig instance holds a non-null
     * mHightMarker. Visibility does not follow later changes to that value, so this must be called
     * again after the marker changes.
     */
    public void refreshOpeartionBox(){
        if(CommonMapConfig.getInstance().mHightMarker != null){
            mHighLightBtn.setVisibility(VISIBLE);
        }else{
            mHighLightBtn.setVisibility(GONE);
        }
    }
}
