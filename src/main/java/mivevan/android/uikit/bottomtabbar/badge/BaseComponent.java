package mivevan.android.uikit.bottomtabbar.badge;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Base of the extras a bottom tab shows (badge point, configured icon): holds its view weakly and
 * follows the tab's selection.
 */
public abstract class BaseComponent {
    protected WeakReference<View> mViewRef;
    protected boolean mSelected;

    public void setView(View view) {
        // A null view clears the reference, so getView then returns null and hide does nothing.
        mViewRef = view != null ? new WeakReference<>(view) : null;
    }

    public View getView() {
        return mViewRef != null ? mViewRef.get() : null;
    }

    /**
     * False both before any setView and once the view has been garbage-collected.
     */
    public boolean isWeakReferenceValid() {
        return mViewRef != null && mViewRef.get() != null;
    }

    public void select() {
        mSelected = true;
    }

    public void unSelect() {
        mSelected = false;
    }

    /** Hides this component's view, if it is still there. */
    public void hide() {
        View view = getView();
        if (view != null) {
            hideAnimation(view);
        }
    }


    /** Shows the view. */
    public abstract void showAnimation(View view);

    /** Hides the view. */
    public abstract void hideAnimation(View view);
}
