/*
 * Tab source that supplies and binds a custom view per position.
 */
package mivevan.android.navbar.base.tab;

import android.view.View;

/**
 * 自定义导航条目内容
 *
 */
public interface ITabDiy extends ITabBase {

    View getCustomView(int position);

    void bindData(View view, int position);
}
