package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The default pull-to-refresh header: one line of text that follows the refresh state. */
public class TBHeaderContainer extends TBHeaderBaseContainer {
    private final TextView mText;

    public TBHeaderContainer(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(0xFF666666);
        // The padding is in raw pixels, not dp.
        mText.setPadding(0, 24, 0, 24);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Called directly because changeToState(NONE) would be skipped while the state is already
        // NONE.
        onStateChanged(RefreshState.NONE);
    }

    @Override
    protected void onStateChanged(RefreshState state) {
        switch (state) {
            case RELEASE_TO_REFRESH:
                mText.setText("松开刷新");
                break;
            case REFRESHING:
                mText.setText("正在刷新...");
                break;
            default:
                mText.setText("下拉刷新");
                break;
        }
    }

    @Override
    public void setProgress(float progress) {
        // Progress goes past 1 once the pull passes the trigger distance. For example, 1.5 is
        // clamped to full opacity.
        mText.setAlpha(Math.max(0f, Math.min(1f, progress)));
    }
}
