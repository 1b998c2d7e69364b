package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The default load-more footer: one line of text that follows the load-more state. */
public class TBLoadMoreFooterView extends TBBaseLoadMoreFooter {
    private final TextView mText;

    public TBLoadMoreFooterView(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(0xFF666666);
        // The padding is in raw pixels, not dp.
        mText.setPadding(0, 24, 0, 24);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Called directly because changeToState(NONE) would be skipped while the state is already
        // NONE.
        onStateChanged(LoadMoreState.NONE);
    }

    @Override
    protected void onStateChanged(LoadMoreState state) {
        switch (state) {
            case RELEASE_TO_LOAD:
                mText.setText("松开加载更多");
                break;
            case LOADING:
                mText.setText("正在加载...");
                break;
            // NONE and PUSH_TO_LOAD share the push prompt.
            default:
                mText.setText("上拉加载更多");
                break;
        }
    }
}
