/*
 * Plain-text title variant that keeps the single title TextView found in its inflated layout;
 * getTitleView() inflates the stub on first use.
 */
package mivevan.android.navbar.impl.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.btrip.R;

class TitleNormalTypeHolder extends AbstractTitleHolder {
    private TextView mTitleView;

    TitleNormalTypeHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    void initUI(ViewGroup layout) {
        mTitleView = layout.findViewById(R.id.mivevan_titlebar_component_title);
    }

    public TextView getTitleView() {
        init();
        return mTitleView;
    }
}
