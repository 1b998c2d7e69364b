/*
 * Links a tab to a holder object. Construction stores the holder as the tab's tag, asks the
 * subclass for its custom view and installs that view on the tab. getDataFromTag later recovers
 * the holder from the tab. Subclasses supply the view through getCustomView and fill it in
 * bindData.
 */
package mivevan.android.navbar.tab.widget.tablayout.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout;

public abstract class ZenvelixBaseTabHolder {
    private final Context context;
    private final BaseTabLayout.Tab tab;
    private int index;

    /**
     * Returns null when the tab is null or its tag is missing or of another type, so callers must
     * check the result.
     */
    public static ZenvelixBaseTabHolder getDataFromTag(BaseTabLayout.Tab tab) {
        if (tab != null) {
            Object tag = tab.getTag();
            if (tag != null && tag instanceof ZenvelixBaseTabHolder) {
                return (ZenvelixBaseTabHolder) tag;
            }
        }
        return null;
    }


    public ZenvelixBaseTabHolder(Context context, BaseTabLayout.Tab tab, int position) {
        this.context = context;
        this.tab = tab;
        this.index = position;
        // The tag is set before the view is built, so getDataFromTag already resolves this holder
        // while setup runs.
        tab.setTag(this);
        View customView = getCustomView();
        // If the view already sits in a parent, that parent is made non-clickable.
        if (customView.getParent() != null) {
            View parent = (View) customView.getParent();
            parent.setClickable(false);
        }

        // Only a ViewGroup with at least one child hands its first child to the tab as the inner
        // view; a plain View or an empty group skips this step.
        if (customView instanceof ViewGroup && ((ViewGroup) customView).getChildCount() > 0) {
            tab.setCustomInnerView(((ViewGroup) customView).getChildAt(0));
        }
        tab.setCustomView(customView);
    }

    public abstract View getCustomView();

    public abstract void bindData();

    public BaseTabLayout.Tab getTab() {
        return tab;
    }

    public Context getContext() {
        return context;
    }

    public int getIndex() {
        return index;
    }


}
