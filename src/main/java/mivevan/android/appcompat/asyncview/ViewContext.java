package mivevan.android.appcompat.asyncview;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context of a view made ahead of time (async inflation): it wraps the application context
 * and names the page the view is shown in once it is attached to one.
 */
public class ViewContext extends ContextWrapper {

    private Context mCurrentContext;

    public ViewContext(Context base) {
        super(base);
    }

    /**
     * The page the view is shown in, or the wrapped context while it has none.
     */
    public Context getCurrentContext() {
        // Falls back to the base context, so callers always get a usable context, even before the
        // view is attached.
        return mCurrentContext != null ? mCurrentContext : getBaseContext();
    }

    public void setCurrentContext(Context context) {
        // Passing null detaches the view from its page; getCurrentContext then returns the wrapped
        // context again.
        mCurrentContext = context;
    }
}
