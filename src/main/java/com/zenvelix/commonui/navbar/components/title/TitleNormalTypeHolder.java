/*
 * Wraps the stubbed plain-text title layout; getTitleView calls the inherited init() before
 * returning the TextView that initUI looks up.
 */
package com.zenvelix.commonui.navbar.components.title;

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
    void initUI(ViewGroup parentLayout) {
        mTitleView = parentLayout.findViewById(R.id.commonui_titlebar_component_title);
    }

    public TextView getTitleView() {
        init();
        return mTitleView;
    }
}
