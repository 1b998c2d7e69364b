/*
 * Tab holder for text. It inflates a layout holding a text view and a dot badge, then fills them
 * from an optional ITabText binder keyed by the holder's index. The base constructor calls
 * getCustomView, so the view and both child references exist before a binder can be set. Call
 * bindData after setTabTextBinder to show the binder's values.
 */
package mivevan.android.navbar.tab.widget.tablayout.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.navbar.base.tab.ITabText;
import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout;
import mivevan.android.navbar.widget.ZenvelixBadgeView;

public class ZenvelixTabTextHolder extends ZenvelixBaseTabHolder {

    protected TextView mContentView;
    protected ZenvelixBadgeView mRedPointView;
    private ITabText tabTextBinder;
    /**
     * This field must stay without an initializer; one would reset the view assigned during the
     * super constructor.
     */
    private View mCustomView;

    public ZenvelixTabTextHolder(Context context, BaseTabLayout.Tab tab, int position) {
        super(context, tab, position);
    }

    /**
     * Returns this so the call can be chained with bindData.
     */
    public ZenvelixTabTextHolder setTabTextBinder(ITabText tabTextBinder) {
        this.tabTextBinder = tabTextBinder;
        return this;
    }

    @Override
    public void bindData() {
        // Without a binder, the text is cleared and the dot is hidden, which resets a tab whose
        // binder was set to null.
        if (tabTextBinder != null) {
            mContentView.setText(tabTextBinder.getTabText(getIndex()));
            mRedPointView.setVisibility(tabTextBinder.showReadPoint(getIndex())
                    ? View.VISIBLE : View.GONE);
        } else {
            mContentView.setText("");
            mRedPointView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getCustomView() {
        // The view is built once and cached, so the base constructor and later callers get the
        // same view.
        if (mCustomView == null) {
            mCustomView = createView();
        }
        return mCustomView;
    }

    public TextView getContentView() {
        return mContentView;
    }

    private View createView() {
        // The view is inflated with no parent, and both lookups below depend on the ids in this
        // layout.
        View root = View.inflate(getContext(), R.layout.navbar_tab_layout_text_item, null);
        mContentView = root.findViewById(R.id.tab_layout_text_item_content);
        mRedPointView = root.findViewById(R.id.tab_layout_text_item_dot);
        return root;
    }
}
