package mivevan.android.navbar.search.searchbar.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The search bar's input row: the tags and the input scroll sideways together, without a bar.
 */
public class SearchBarHorizontalScrollView extends HorizontalScrollView {
    public SearchBarHorizontalScrollView(Context context) {
        this(context, null);
    }

    public SearchBarHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the scroll bar is hidden, and sideways scrolling still works.
        setHorizontalScrollBarEnabled(false);
    }
}
