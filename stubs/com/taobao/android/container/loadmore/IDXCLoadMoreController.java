// Stand-in for the DinamicX container SDK (com.taobao.android.container.loadmore.IDXCLoadMoreController): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container.loadmore;

/** Takes the load-more state of a list (1 loading, 2 done, 3 failed or no more). */
public interface IDXCLoadMoreController {

    void setState(int state);
}
