/*
 * Renders a horizontal row of equal-width buttons from a BottomBarBean. setData hands the button
 * list through refreshViewByData to initView, which clears the container and inflates one subview
 * per button, and it tracks exposure for the bar and for each button. Tapping a button logs a
 * click and passes its action to dealClick, which dials a number or opens a web page through
 * BottomBarUtils. The constructor logs a commit event and inflates the layout only outside edit
 * mode, so mContext and mContainerView stay null in the layout preview, and setData relies on them
 * being set.
 */
package com.taobao.trip.commonbusiness.orderdetailbottombar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomBar extends LinearLayout {

    private Context mContext;

    private static final String BOTTOM_BRA_TRACK_NAME="contact";

    private LinearLayout mContainerView;

    private static final String SEEK_HELP_BUTTON_TYPE="SPECIAL";

    public BottomBar(Context context){
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs){
        this(context, attrs, -1);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // Edit mode is the layout-editor preview; skipping here keeps tracker, logger and
        // inflation calls out of it.
        if (!isInEditMode()){
            mContext = context;
            trackCommit();
            init();
        }
    }

    private void init(){
        LayoutInflater layoutInflater=LayoutInflater.from(mContext);
        // Passing this as the root attaches the inflated layout to the bar; the inner container
        // found here is the one every button is added to and cleared from.
        mContainerView=(LinearLayout) layoutInflater.inflate(R.layout.order_detail_bottom_bar_view, this).findViewById(R.id.order_detail_bottom_bar_container);
    }

    public void setData(BottomBarBean data){
        if (data == null){
            UniApi.getLogger().e("setData", "data is null");
            return;
        }
        refreshViewByData(data.buttons);
        // Bar-level exposure is tracked even when buttons is null, because refreshViewByData only
        // logs and returns in that case.
        trackExposure(this, data.trackInfo);
    }

    private void refreshViewByData(List<BottomBarBean.ButtonsBean> data){
        if (data == null){
            UniApi.getLogger().e("refreshViewByData", "data is null");
            return;
        }
        initView(data);
    }

    private void initView(List<BottomBarBean.ButtonsBean> sdata){
        // An empty list returns before removeAllViews, so any buttons from an earlier setData stay
        // on screen.
        if (sdata==null ||sdata.size()==0){
            return;
        }
        mContainerView.removeAllViews();
        // Each button gets an equal share of the full screen width: 1080 px over 4 buttons gives
        // 270 px each, and over 7 buttons the int cast gives 154 px, leaving 2 px unused.
        int buttonWidth = (int) (UIUtils.getScreenWidth(mContext) / sdata.size());
        for (int i = 0; i < sdata.size(); i++) {
            // A null entry is skipped in addSubView but still counts in the division above, so the
            // remaining buttons stay at the narrower width.
            addSubView(i, sdata.get(i), buttonWidth);
        }
    }

    private void addSubView(int index, BottomBarBean.ButtonsBean sdata, int buttonWidth){
        if (sdata == null ){
            return;
        }
        LayoutInflater layoutInflater=LayoutInflater.from(mContext);
        // With a null parent the XML root's own layout params are ignored, so size comes only from
        // the params passed to addView below.
        final View subView = layoutInflater.inflate(R.layout.order_detail_bottom_bar_subview, null);
        // Height is fixed at 52 dp converted to pixels; width is the share computed in initView.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth, UIUtils.dip2px(52));
        TextView titleTv = (TextView) subView.findViewById(R.id.order_detail_bottom_bar_text);
        ZenvelixImageView iconImg = (ZenvelixImageView)subView.findViewById(R.id.order_detail_bottom_bar_icon);
        ZenvelixImageView tpr_bg = (ZenvelixImageView)subView.findViewById(R.id.order_detail_bottom_bar_tip);
        View item_left = subView.findViewById(R.id.order_detail_bottom_bar_line);
        // The divider sits on each button's left, so hiding it on the first one leaves separators
        // only between buttons.
        if (index == 0) {
            item_left.setVisibility(View.GONE);
        } else {
            item_left.setVisibility(View.VISIBLE);
        }
        trackExposure(subView, sdata.trackInfo);
        iconImg.setImageUrl(sdata.leftIconUrl);
        titleTv.setText(sdata.title);
        // The tip image is only set when a bubble exists; otherwise it keeps whatever the subview
        // layout gives it.
        if (sdata.bubble != null) {
            tpr_bg.setImageUrl(sdata.bubble.bgImageUrl);
        }
        subView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before the action runs, so it is logged even when the
                // action is null and dealClick does nothing.
                trackClick(v, sdata.trackInfo);
                dealClick(sdata.action);
            }
        });
        mContainerView.addView(subView,layoutParams);
    }

    public void dealClick(BottomBarBean.ActionBean data) {
        if (data == null || data.type == null){
            UniApi.getLogger().e("dealClick", "dealClick data is null");
            return;
        }
        // Unknown action types do nothing. A null type returns above, because a switch on String
        // dereferences it.
        switch (data.type) {

            // value is the number; callPhone returns silently when it is empty.
            case "PHONE_CALL":
                BottomBarUtils.callPhone(mContext,data.value);
                break;

            // Both types open value as a URL in the web view page.
            case "OPEN_URL":
            case "POP_SUB_WINDOW":
                BottomBarUtils.jumpH5NoAction(mContext, data.value);
                break;
        }
    }

    /**
     * Copies the extra params into a new map so adding create_time never changes the bean's own
     * map; a create_time among the extras is overwritten with the current time in milliseconds.
     */
    private void trackExposure(View view, BottomBarBean.TrackInfoBean data){
        if ( data == null){
            UniApi.getLogger().e("trackExposure", "trackExposure data is null");
            return;
        }
        Map<String, String> trackInfo = new HashMap<>();
        if (data.trackExtParam != null){
            trackInfo.putAll(data.trackExtParam);
        }
        trackInfo.put("create_time",Long.toString(System.currentTimeMillis()));
        UniApi.getUserTracker().trackExposure(data.spm, view, trackInfo);
    }

    /**
     * Same map building as trackExposure, but reported as a click under the fixed name "contact"
     * with the spm passed last.
     */
    private void trackClick(View view, BottomBarBean.TrackInfoBean data){
        if ( data == null){
            UniApi.getLogger().e("trackClick", "trackClick data is null");
            return;
        }
        Map<String, String> trackInfo = new HashMap<>();
        if (data.trackExtParam != null){
            trackInfo.putAll(data.trackExtParam);
        }
        trackInfo.put("create_time",Long.toString(System.currentTimeMillis()));
        UniApi.getUserTracker().uploadClickProps(view, BOTTOM_BRA_TRACK_NAME, trackInfo,data.spm);
    }

    /**
     * Runs once per bar built outside edit mode; "from" is recorded only when the context is an
     * Activity itself, so a wrapped context omits it.
     */
    private void trackCommit() {
        Map<String, String> trackInfo = new HashMap<>();
        Context context = getContext();
        if (context instanceof Activity) {
            trackInfo.put("from", ((Activity) context).getLocalClassName());
        }
        UniApi.getUserTracker().trackCommitEvent("BottomBar", null, trackInfo);
    }
}
