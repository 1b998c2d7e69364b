/*
 * A pull-refresh header that shows a themed logo above a status line. It inflates a layout, picks
 * the logo drawable from the header type, and wraps the content in a LinearLayout. The visible
 * height is controlled through the content's top padding. The status text follows both the
 * refresh-state callbacks and the OnPullListener callbacks. The type setters are read only while
 * the view is built, so they must be called before getPullRefreshView.
 */
package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.UIUtils;

public class FeatureCircleRefreshHeader extends RefreshViewLayout.BasePullRefreshView implements OnPullListener {

    /**
     * These three views are null until getPullRefreshView runs, and every state callback
     * dereferences mRefreshStateText.
     */
    private View mContentView;
    private TextView mRefreshStateText;
    private ImageView mRefreshLogoImage;

    /**
     * Read only in getPullRefreshView, so changes after the view is built have no effect.
     */
    private RefreshHeaderType mRefreshHeaderType = RefreshHeaderType.NORMAL;
    private RefreshHeaderBackgroundType mRefreshHeaderBackgroundType = RefreshHeaderBackgroundType.WHITE;

    private final static String PULL_TO_REFRESH = "下拉刷新...";
    private final static String RELEASE_TO_REFRESH = "释放刷新...";
    private final static String REFRESHING = "正在刷新...";

    private final static String NO_MORE = "无可用加载项";

    public FeatureCircleRefreshHeader(Context context) {
        super(context);
    }

    @Override
    protected final void setClipHeight(int height) {
        // The clip height beyond the content height becomes top padding. For example, a content
        // height of 120 and a clip of 200 give 80 px of padding. A clip below 120 gives negative
        // padding, which hides the top of the content.
        int paddingBottom = height - getContentHeight();
        getContentView().setPadding(0, paddingBottom, 0, 0);
    }

    @Override
    protected int getClipHeight() {
        // Inverse of setClipHeight: a padding of 80 plus a content height of 120 reads back as
        // 200.
        return getContentView().getPaddingTop() + getContentHeight();
    }

    @Override
    protected View getPullRefreshView() {
        mContentView = getActivity().getLayoutInflater().inflate(R.layout.trip_common_refresh_pull_circle_head, null);
        if (mRefreshHeaderBackgroundType == RefreshHeaderBackgroundType.WHITE) {
            mContentView.setBackgroundColor(Color.parseColor("#f2f3f4"));
        } else if (mRefreshHeaderBackgroundType == RefreshHeaderBackgroundType.BLUE) {
            mContentView.setBackgroundColor(Color.parseColor("#f2f3f4"));
        }
        mRefreshStateText = (TextView) mContentView.findViewById(R.id.tv_refresh_state);
        mRefreshLogoImage = (ImageView) mContentView.findViewById(R.id.image_refresh_logo);

        // -1 acts as a "no image" marker; the imageId > 0 check then keeps whatever image the
        // inflated layout already has.
        int imageId = -1;
        switch (mRefreshHeaderType) {
        case NORMAL:
            imageId = R.drawable.refresh_header_normal;
            break;
        case HOTEL:
            imageId = R.drawable.refresh_header_hotel;
            break;
        case TICKET:
            imageId = R.drawable.refresh_header_vacation;
            break;
        case FLIGHT:
            // Only the flight logo gets a fixed 77×30 dp box, scaled to fit inside it.
            mRefreshLogoImage.getLayoutParams().width = UIUtils.dip2px(77);
            mRefreshLogoImage.getLayoutParams().height = UIUtils.dip2px(30);
            mRefreshLogoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageId = R.drawable.refresh_header_flight;
            break;
        case SUPERMARKET:
            imageId = R.drawable.refresh_header_supermarket;
            break;
        default:
            break;
        }
        if (imageId > 0) {
            mRefreshLogoImage.setImageResource(imageId);
        }

        LinearLayout linearLayout = new LinearLayout(getActivity());
        // The wrapper gives the content full width and its own height, so changing the content's
        // top padding pushes it down inside the header.
        linearLayout.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (mRefreshHeaderBackgroundType == RefreshHeaderBackgroundType.WHITE) {
            linearLayout.setBackgroundColor(Color.parseColor("#f2f3f4"));
        } else if (mRefreshHeaderBackgroundType == RefreshHeaderBackgroundType.BLUE) {
            linearLayout.setBackgroundColor(Color.parseColor("#f2f3f4"));
        }
        return linearLayout;
    }

    @Override
    protected void onStateChanged(RefreshViewLayout.PullRefreshState oldState, RefreshViewLayout.PullRefreshState newState) {
        // DONE shows the pull prompt again, so the next pull starts from the same text as a fresh
        // header.
        switch (newState) {
        case PULL_TO_REFRESH:
            mRefreshStateText.setText(PULL_TO_REFRESH);
            break;

        case RELEASE_TO_REFRESH:
            mRefreshStateText.setText(RELEASE_TO_REFRESH);
            break;

        case REFRESHING:
            mRefreshStateText.setText(REFRESHING);

            break;

        case DONE:
            mRefreshStateText.setText(PULL_TO_REFRESH);
            break;

        case NOMORE:
            mRefreshStateText.setText(NO_MORE);
            break;
        default:
            break;
        }
    }

    /**
     * Takes effect only if called before getPullRefreshView builds the header.
     */
    public void setRefreshHeaderType(RefreshHeaderType type) {
        mRefreshHeaderType = type;
    }

    public void setRefreshHeaderBackgroundType(RefreshHeaderBackgroundType type) {
        mRefreshHeaderBackgroundType = type;
    }

    public static enum RefreshHeaderType {
        NORMAL, FLIGHT, HOTEL, TICKET, SUPERMARKET
    }

    public static enum RefreshHeaderBackgroundType {
        WHITE, BLUE
    }

    /**
     * These listener callbacks also force the text visible, and they need the view built first.
     */
    @Override
    public void onPulling(View pullView) {
        mRefreshStateText.setVisibility(View.VISIBLE);
        mRefreshStateText.setText(PULL_TO_REFRESH);
    }

    @Override
    public void onCanRefreshing(View pullView) {
        mRefreshStateText.setVisibility(View.VISIBLE);
        mRefreshStateText.setText(RELEASE_TO_REFRESH);
    }

    @Override
    public void onRefreshing(View pullView) {
        mRefreshStateText.setVisibility(View.VISIBLE);
        mRefreshStateText.setText(REFRESHING);
    }
}
