/*
 * Wraps a pull-to-refresh layout around a vertical linear RecyclerView whose adapter holds
 * view-model cells between optional header and footer views. Pull-down, bottom-scroll and
 * empty-view clicks are all reported to one IRefreshStateListener as a RefreshState. While the
 * state is still INIT, the first request is sent once, at the first global layout or at the first
 * bottom scroll. Callers answer each request through setRefreshComplete, which posts to the
 * refresh layout and moves the state out of INIT. The empty and network-error overlays are
 * inflated from ViewStubs on first use, exclude each other, and hide the list while shown.
 */
package com.taobao.trip.gemini.feature.pull2refresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;
import com.taobao.btrip.R;
import com.taobao.trip.gemini.IComponentMessageCallback;
import com.taobao.trip.gemini.IGeminiViewModel;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixPullToRefreshRecyclerView extends FrameLayout {

    private ZenvelixRefreshViewLayout  mRefreshLayout;
    private ZenvelixIRefreshRecyclerView mRecyclerView;
    private ZenvelixRecyclerAdapter mGeminiHeaderFooterAdapter;
    private IComponentMessageCallback mComponentMessageCallback;
    private RecyclerView.LayoutManager mLayoutManager;
    private IRefreshStateListener mRefreshListener;
    /**
     * Stays INIT until a completion runnable posted by setRefreshComplete runs and sets
     * PULL_TO_REFRESH or LOAD_MORE. Until then, a bottom scroll is turned into the initial request
     * instead of a load-more.
     */
    private IRefreshStateListener.RefreshState mRefreshState = IRefreshStateListener.RefreshState.INIT;
    private View.OnClickListener mNoDataOnClickListener;
    private String mNoDataBtnText;
    private String mNoDataText;
    /**
     * -1 means keep the empty layout's own image; showEmptyView only sets an image for other
     * values.
     */
    private int mNoDataDrawableRes = -1;
    private boolean mPullRefreshEnable = true;
    /**
     * Once true, checkInitRequest never sends INIT again. setNeedInitSendRefreshMsg writes its
     * inverse, so it can suppress or re-arm that request.
     */
    private boolean isSendInit = false;
    private ScrollRefreshLoadMoreView mScrollRefreshLoadMoreView;
    
    public ZenvelixPullToRefreshRecyclerView(Context context) {
        super(context);
        initView();
    }

    public ZenvelixPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZenvelixPullToRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout to this view, which the findViewById
        // lookups below and in the overlay methods depend on.
        inflate(getContext(), R.layout.zenvelix_common_widget_pull2refresh_gemini_recyclerview, this);
        setBackgroundColor(0xFFF2F3F4);
        mRefreshLayout = (ZenvelixRefreshViewLayout) findViewById(R.id.zenvelix_common_recycler_view_refresh_layout);
        mRefreshLayout.setPullDownRefreshListener(new ZenvelixRefreshViewLayout.OnPullDownRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                // When pulling is disabled, the pull is closed at once as a failed refresh with
                // hasNextPage true, so no "no more" footer appears. That completion also moves
                // mRefreshState to PULL_TO_REFRESH.
                if (mPullRefreshEnable) {
                	if(mRefreshListener != null) {
                        mRefreshListener.onRefresh(IRefreshStateListener.RefreshState.PULL_TO_REFRESH);
                	}
                } else {
                    setRefreshComplete(IRefreshStateListener.RefreshState.PULL_TO_REFRESH, false, true);
                }
            }
        });

        // Kept in a field so setShowNoMoreText can reach the load-more view that the refresh
        // layout shows at the bottom.
        mScrollRefreshLoadMoreView = new ScrollRefreshLoadMoreView(getContext(), true);

        mRefreshLayout.setScrollRefreshListener(new ZenvelixRefreshViewLayout.OnScrollRefreshListener() {
            @Override
            public void onScrollRefresh() {
            	// checkInitRequest returns true while the state is INIT, so a bottom scroll before
            	// any completion sends at most the one INIT request and never LOAD_MORE.
            	if (!checkInitRequest()) {
            		if(mRefreshListener != null) {
            			mRefreshListener.onRefresh(IRefreshStateListener.RefreshState.LOAD_MORE);
            		}
            	}
            }

        }, mScrollRefreshLoadMoreView);

        mRecyclerView = new ZenvelixIRefreshRecyclerView(getContext());
        // The layout manager must be set before the adapter is built, because the adapter
        // constructor throws without one. Being linear, it makes scrollToPosition's branch apply
        // and skips the adapter's grid span setup.
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mGeminiHeaderFooterAdapter = new ZenvelixRecyclerAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mGeminiHeaderFooterAdapter);
        mRefreshLayout.setContentView(mRecyclerView);

        // Default empty-view action re-sends the INIT request. Any later setOnNoDataClickListener
        // call replaces it, but only before the empty view is first inflated.
        setOnNoDataClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (mRefreshListener != null) {
            		mRefreshListener.onRefresh(IRefreshStateListener.RefreshState.INIT);
            	}
            }
        });
        // Fires checkInitRequest on the first layout pass only, then unregisters itself.
        // isSendInit becomes true here even without a listener, so setOnRefreshListener has to be
        // called before the view is first laid out.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	checkInitRequest();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        setComponentMessageCallback(mComponentMessageCallback);
    }
    
    /**
     * Returns true for the whole INIT state, not just when it sends, so callers treat every
     * INIT-time trigger as consumed.
     */
    private boolean checkInitRequest() {
    	if (mRefreshState == IRefreshStateListener.RefreshState.INIT) {
            if (!isSendInit) {
                isSendInit = true;
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(IRefreshStateListener.RefreshState.INIT);
                }
            }
            return true;
        } else {
        	return false;
        }
    }

    public ZenvelixRefreshViewLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    /**
     * Null is ignored. A real cell hides both overlays, so the list becomes visible again, and a
     * full notify redraws it.
     */
    public ZenvelixPullToRefreshRecyclerView addCell(IGeminiViewModel iGeminiViewModel) {
        if (iGeminiViewModel != null) {
            hideEmptyView();
            hideNetErrorView();
            mGeminiHeaderFooterAdapter.addItem(iGeminiViewModel);
            mGeminiHeaderFooterAdapter.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * A fresh ArrayList copy is handed to the adapter, so the caller's list object itself is not
     * given to it.
     */
    public ZenvelixPullToRefreshRecyclerView addCells(List<IGeminiViewModel> iGeminiViewModels) {
        if (iGeminiViewModels != null && iGeminiViewModels.size() > 0) {
            hideEmptyView();
            hideNetErrorView();
            mGeminiHeaderFooterAdapter.addItems(new ArrayList<IGeminiViewModel>(iGeminiViewModels));
            mGeminiHeaderFooterAdapter.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Same as addCells but without a notify, so the caller must notify the adapter before the new
     * cells reliably appear.
     */
    public ZenvelixPullToRefreshRecyclerView addCellsWithoutNoti(List<IGeminiViewModel> iGeminiViewModels) {
        if (iGeminiViewModels != null && iGeminiViewModels.size() > 0) {
            hideEmptyView();
            hideNetErrorView();
            mGeminiHeaderFooterAdapter.addItems(new ArrayList<IGeminiViewModel>(iGeminiViewModels));
        }
        return this;
    }

    /**
     * Neither notifies nor shows the empty view; the cleared list only redraws after the next
     * notify.
     */
    public ZenvelixPullToRefreshRecyclerView clearCells() {
        if (mGeminiHeaderFooterAdapter != null)
            mGeminiHeaderFooterAdapter.removeAllItems();
        return this;
    }

    /**
     * A null or empty list clears the adapter first, so showEmptyView's "no cells" check passes
     * and the empty view appears. Both branches end in a full notify.
     */
    public void setCells(List<IGeminiViewModel> geminiViewModels) {
        if (mGeminiHeaderFooterAdapter != null) {
            if (geminiViewModels == null || geminiViewModels.size() == 0) {
                mGeminiHeaderFooterAdapter.removeAllItems();
                showEmptyView();
            } else {
                hideEmptyView();
                hideNetErrorView();
                mGeminiHeaderFooterAdapter.setItems(new ArrayList<IGeminiViewModel>(geminiViewModels));
            }
            mGeminiHeaderFooterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns only content cells, read from the adapter; header and footer views are not included.
     */
    public List<IGeminiViewModel> getCells() {
        if (mGeminiHeaderFooterAdapter != null) {
            return mGeminiHeaderFooterAdapter.getAllCells();
        }
        return null;
    }

    /**
     * Calls getCells twice; the count excludes header and footer views.
     */
    public int getCellsCount() {
        return getCells() != null ? getCells().size() : 0;
    }


    /**
     * The position is in adapter coordinates, so header views count. For example, with 2 headers,
     * position 2 is the first cell. An offset of 0 aligns the item with the top edge.
     */
    public void scrollToPosition(int position) {
        if (mLayoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mLayoutManager).scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Uses the RecyclerView's own scroll, which only brings item 0 into view; any exception is
     * logged at debug level and swallowed.
     */
    public void gotoTop() {
    	try {
    		if(mRecyclerView != null)
    			mRecyclerView.scrollToPosition(0);
    	} catch (Exception e) {
    		UniApi.getLogger().d("", e.getLocalizedMessage());
    	}
    }

    /**
     * Stored as well as forwarded, so the field always holds the last callback given.
     */
    public void setComponentMessageCallback(IComponentMessageCallback componentMessageCallback) {
        this.mComponentMessageCallback = componentMessageCallback;
        if (mGeminiHeaderFooterAdapter != null) {
            mGeminiHeaderFooterAdapter.setComponentMessageCallback(componentMessageCallback);
        }
    }

    public void setOnRefreshListener(IRefreshStateListener refreshListener) {
        this.mRefreshListener = refreshListener;
    }

    public void setOnNoDataClickListener(View.OnClickListener clickListener) {
        this.setOnNoDataClickListener(clickListener, null);
    }

    public void setOnNoDataClickListener(View.OnClickListener clickListener, String btnText) {
        this.setOnNoDataClickListener(clickListener, btnText, null);
    }

    public void setOnNoDataClickListener(View.OnClickListener clickListener, String btnText, String noDataText) {
        this.setOnNoDataClickListener(clickListener, btnText, noDataText, -1);
    }

    /**
     * These values are read only when the empty view is first inflated in showEmptyView, so
     * changes made after that do not affect the already built view.
     */
    public void setOnNoDataClickListener(View.OnClickListener clickListener, String btnText, String noDataText, int imageDrawableId) {
        mNoDataOnClickListener = clickListener;
        mNoDataBtnText = btnText;
        mNoDataText = noDataText;
        mNoDataDrawableRes = imageDrawableId;
    }

    /**
     * Null is ignored. Every state other than PULL_TO_REFRESH, INIT included, takes the load-more
     * path. For example, (INIT, true, false) calls onScrollRefreshComplete and then
     * onScrollRefreshNoMore, and the state becomes LOAD_MORE.
     */
    public void setRefreshComplete(IRefreshStateListener.RefreshState refreshState, boolean isSuccess, boolean hasNextPage) {
        if (refreshState != null) {
            if (refreshState == IRefreshStateListener.RefreshState.PULL_TO_REFRESH) {
                setRefreshComplete(isSuccess, hasNextPage);
            } else {
                setLoadMoreComplete(isSuccess, hasNextPage);
            }
        }
    }

    /**
     * Posted, so the change runs on the refresh layout's thread queue after pending work, and
     * mRefreshState stays unchanged until it runs. Here hasNextPage false marks "no more" after a
     * failure too.
     */
    private void setRefreshComplete(final boolean isSuccess, final boolean hasNextPage) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    mRefreshLayout.onPullDownRefreshComplete();
                    if (!hasNextPage) {
                        mRefreshLayout.onScrollRefreshNoMore();
                    }
                } else {
                    mRefreshLayout.onPullDownRefreshFailed();
                    if (!hasNextPage) {
                        mRefreshLayout.onScrollRefreshNoMore();
                    }
                }
                mRefreshState = IRefreshStateListener.RefreshState.PULL_TO_REFRESH;
            }
        });
    }

    /**
     * On failure only onScrollRefreshFail runs, so the "no more" state is never set after a failed
     * load-more.
     */
    private void setLoadMoreComplete(final boolean isSuccess, final boolean hasNextPage) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    mRefreshLayout.onScrollRefreshComplete();
                    if (!hasNextPage) {
                        // 只有返回成功的情况, 才显示没有更多
                        mRefreshLayout.onScrollRefreshNoMore();
                    }
                } else {
                    mRefreshLayout.onScrollRefreshFail();
                }
                mRefreshState = IRefreshStateListener.RefreshState.LOAD_MORE;
            }
        });
    }

    public void showNetErrorView() {
        this.showNetErrorView(null);
    }

    public void showNetErrorView(View.OnClickListener clickListener) {
        this.showNetErrorView(clickListener, null);
    }

    /**
     * Passes null button text, so the button keeps its layout text.
     */
    public void showNetErrorView(View.OnClickListener clickListener, String netErrorHint) {
        this.showNetErrorView(clickListener, netErrorHint, null, -1);
    }
    
    public void showNetErrorView(View.OnClickListener clickListener, String netErrorHint, String btnText) {
        this.showNetErrorView(clickListener, netErrorHint, btnText, -1);
    }

    /**
     * Acts only when the adapter has no content cells. With cells present the call does nothing
     * and the list stays visible. It first hides the empty view, so only this overlay shows.
     */
    public void showNetErrorView(View.OnClickListener clickListener, String netErrorHint, String btnText,  int imageDrawableId) {
        if (mGeminiHeaderFooterAdapter != null &&
                (mGeminiHeaderFooterAdapter.getAllCells() == null || mGeminiHeaderFooterAdapter.getAllCells().size() == 0)) {
            hideEmptyView();
            View netErrorView = findViewById(R.id.zenvelix_common_recycler_view_net_error);
            // A null lookup means the stub has not been inflated yet, so it is inflated here;
            // later calls find the inflated view directly.
            if (netErrorView == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.zenvelix_common_recycler_view_net_error_view_stub);
                if (viewStub != null) {
                    netErrorView = viewStub.inflate();
                }
                if (netErrorView != null) {
                    netErrorView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            if (netErrorView != null) {
                netErrorView.setVisibility(View.VISIBLE);

                View btnRefresh = netErrorView.findViewById(R.id.trip_btn_refresh);
                if (btnRefresh != null) {
                    // Without a click listener the retry button is hidden, so the
                    // one-argument-free overload shows a hint without any action.
                    if (clickListener != null) {
                        btnRefresh.setOnClickListener(clickListener);
                        if (!TextUtils.isEmpty(btnText) && btnRefresh instanceof Button) {
                            ((Button)btnRefresh).setText(btnText);
                        }
                        btnRefresh.setVisibility(View.VISIBLE);
                    } else {
                        btnRefresh.setVisibility(View.GONE);
                    }
                }

                View errorHint = netErrorView.findViewById(R.id.trip_tv_error_hint);
                if (errorHint != null && errorHint instanceof TextView) {
                	// An empty or null hint falls back to the built-in default text, so a hint
                	// from an earlier call never stays.
                	if(!TextUtils.isEmpty(netErrorHint)) {
                        ((TextView) errorHint).setText(netErrorHint);
                	} else {
                		((TextView) errorHint).setText("系统很累，小二很忙，再刷新看看");
                	}
                }

                // -1 is the "keep default image" sentinel used by the shorter overloads.
                if (imageDrawableId != -1) {
                    View imageView = netErrorView.findViewById(R.id.image_net_error);
                    if (imageView != null && imageView instanceof ImageView) {
                        ((ImageView) imageView).setImageResource(imageDrawableId);
                    }
                }

            }
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also shows the RecyclerView, which undoes the hiding done by either overlay; hideEmptyView
     * does the same.
     */
    private void hideNetErrorView() {
        View netErrorView = findViewById(R.id.zenvelix_common_recycler_view_net_error);
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public ZenvelixIRefreshRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Uses the same "no content cells" guard as showNetErrorView and hides that overlay first.
     * Button, text and image are applied only on first inflation; later calls just make the view
     * visible.
     */
    private void showEmptyView() {
        if (mGeminiHeaderFooterAdapter != null &&
                (mGeminiHeaderFooterAdapter.getAllCells() == null || mGeminiHeaderFooterAdapter.getAllCells().size() == 0)) {
            hideNetErrorView();
            View noResultView = findViewById(R.id.zenvelix_common_recycler_view_no_result);
            if (noResultView == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.zenvelix_common_recycler_view_no_result_view_stub);
                if (viewStub != null) {
                    noResultView = viewStub.inflate();
                }
                if (noResultView != null) {
                    noResultView.setBackgroundColor(Color.TRANSPARENT);
                    Button button = (Button) noResultView.findViewById(R.id.trip_no_result_button);
                    // Without a no-data listener the button is hidden. initView installs a default
                    // listener, so it shows unless replaced with null.
                    if (mNoDataOnClickListener != null) {
                        button.setVisibility(VISIBLE);
                        button.setOnClickListener(mNoDataOnClickListener);
                        if (!TextUtils.isEmpty(mNoDataBtnText)) {
                            button.setText(mNoDataBtnText);
                        }
                    } else {
                        button.setVisibility(GONE);
                    }
                    // Null or empty text keeps the layout's own message.
                    if (!TextUtils.isEmpty(mNoDataText)) {
                        View textView = noResultView.findViewById(R.id.trip_no_result_text);
                        if (textView != null && textView instanceof TextView) {
                            ((TextView) textView).setText(mNoDataText);
                        }
                    }
                    if (mNoDataDrawableRes != -1) {
                        View imageView = noResultView.findViewById(R.id.image);
                        if (imageView != null && imageView instanceof ImageView) {
                            ((ImageView) imageView).setImageResource(mNoDataDrawableRes);
                        }
                    }

                }
            }
            if (noResultView != null) {
                noResultView.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void hideEmptyView() {
        View noResultView = findViewById(R.id.zenvelix_common_recycler_view_no_result);
        if (noResultView != null) {
            noResultView.setVisibility(View.GONE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards to the load-more view built in initView, which is never null after construction.
     */
    public void setShowNoMoreText(boolean showNoMoreText) {
        if (mScrollRefreshLoadMoreView != null) {
            mScrollRefreshLoadMoreView.setShowNoMoreText(showNoMoreText);
        }
    }

    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        // The flag is read on each pull; header cells with zenvelix_pull_refresh_cell_layout are
        // made INVISIBLE, not GONE, so they keep their space.
        mPullRefreshEnable = pullRefreshEnable;
        // Only header views registered at this moment are updated; headers added later keep their
        // layout's own visibility.
        if (mGeminiHeaderFooterAdapter != null) {
            List<View> headerViewList = mGeminiHeaderFooterAdapter.getHeadViewList();
            if (headerViewList != null && headerViewList.size() > 0) {
                for (View headerView : headerViewList) {
                    View pullRefreshLayout = headerView.findViewById(R.id.zenvelix_pull_refresh_cell_layout);
                    if (pullRefreshLayout != null) {
                        pullRefreshLayout.setVisibility(pullRefreshEnable ? VISIBLE : INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * True clears isSendInit, which allows or re-arms the INIT request; false marks it as sent,
     * which suppresses it. Re-arming only takes effect while mRefreshState is still INIT.
     */
    public void setNeedInitSendRefreshMsg(boolean needInitSendRefreshMsg) {
        isSendInit = !needInitSendRefreshMsg;
    }
}
