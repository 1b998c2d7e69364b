// Stand-in for the DinamicX container SDK (com.taobao.android.container.life.EngineTabLoadMoreListener): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container.life;

import com.taobao.android.container.loadmore.IDXCLoadMoreController;

/** Asked to load more items of a tab when its list reaches the end. */
public interface EngineTabLoadMoreListener {

    void onLoadMoreWithTabIndex(int tabIndex, IDXCLoadMoreController loadMoreController);

    boolean isEnableLoadMoreWithTabIndex(int tabIndex);

    boolean isShowBottomView();
}
