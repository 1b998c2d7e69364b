/*
 * Drives the hotel city-suggest overlay on a city-selection screen. initUI binds the views from
 * the activity, and initData must follow it to wire the adapter and the scroll, cancel and
 * search-bar listeners. show slides the search bar from an entry view's screen position into
 * place, and hideAnim slides it back before hide collapses the overlay. While the text watcher is
 * attached, each non-empty edit sends a POST suggest request. Results reach the adapter and
 * suggestItemList only if the box still holds the keyword they were requested for, and Enter picks
 * the first stored item.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.manager;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;
import com.taobao.btrip.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.manager.ICitySuggestManager;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.adapter.CSHotelSuggestAdapter;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net.CSHotelCitySuggestNewNet;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.tmall.wireless.tangram.util.LogUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class CityHotelSuggestManager implements ICitySuggestManager {
    private static final String TAG = "CitySuggestHotelManager";
    /**
     * Set true by show once the overlay is made visible from a visible entry view, and cleared by
     * hide; hideAnim does nothing while it is false.
     */
    private boolean isInAnim = false;
    private View mSuggestLayout; //整个输入框布局入口
    private ZenvelixSearchBar mSuggestSearchBar; //自定义的输入框
    private View mCancelBtn; //输入框右边取消按钮
    /**
     * Two-element start offset (entry x,y minus bar x,y) written by prepScene inside show; null
     * when either position could not be measured.
     */
    private float[] mOutsideSearchBarData; //记录搜索框初始位置
    private CSHotelSuggestAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mNoDataView; //无数据
    private Activity mContext;
    private BaseCSProxy mCSProxy;
    /**
     * Holds only results whose keyword still matched the box when they arrived; it is emptied when
     * each request is sent and on failure, and Enter reads its first item.
     */
    private List<CSHotelCitySuggestNewNet.SuggestItem> suggestItemList = new ArrayList<>();
    @Override
    public void initUI(Activity activity) {
        mContext = activity;
        mNoDataView = activity.findViewById(R.id.commbiz_city_select_suggest_no_result);
        // Stays hidden until a request for the current keyword fails or returns no items.
        mNoDataView.setBackgroundColor(Color.TRANSPARENT);
        mNoDataView.setVisibility(View.GONE);
        mSuggestLayout = activity.findViewById(R.id.commbiz_city_select_suggest_view);
        mSuggestSearchBar = activity.findViewById(R.id.commbiz_city_select_suggest_search_bar);
        mCancelBtn = activity.findViewById(R.id.commbiz_city_select_suggest_cancel_btn);
        mRecyclerView = (RecyclerView) activity.findViewById(R.id.commbiz_city_select_suggest_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public void initData(BaseCSProxy citySelect) {
        mCSProxy = citySelect;
        // The adapter is attached to mRecyclerView, so initUI must have run first or this and the
        // scroll listener fail on a null view.
        mAdapter = new CSHotelSuggestAdapter();
        mAdapter.setRecyclerView(mRecyclerView);
        mAdapter.setCSProxy(citySelect);
        mAdapter.setSpmC(citySelect.getBizSuggestSpmC());
        mRecyclerView.setAdapter(mAdapter.getRealAdapter());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // These three are every scroll state RecyclerView reports, so any scroll state
                // change hides the keyboard.
                if (newState == RecyclerView.SCROLL_STATE_IDLE ||
                        newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                        newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    UIUtils.hideInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // initSearchBar returns early when mCSProxy is null, so it has to run after the proxy is
        // stored above.
        initSearchBar();//初始化输入框UI
        mCancelBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CSUtils.uploadClickProps(v, "searchBar", "cancel", mCSProxy);
                UIUtils.hideInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                // With the watcher attached, clearing the text also hides the list and empties the
                // adapter through onTextChange.
                mSuggestSearchBar.getInputEditText().setText("");
                // An animated exit needs the offset recorded by show; without it the overlay is
                // hidden at once.
                if (mOutsideSearchBarData != null && mOutsideSearchBarData.length == 2) {
                    hideAnim();
                } else {
                    hide();
                }
            }
        });
    }

    public void initSearchBar() {
        if (mCSProxy == null) return;
        mSuggestSearchBar.setSearchBarBgColor("#F7F8FA");
        mSuggestSearchBar.setType(1);
        mSuggestSearchBar.getInputEditText().setHint(mCSProxy.getSearchBarText());
        mSuggestSearchBar.getDeleteIcon().setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CSUtils.uploadClickProps(v, "searchBar", "clean", mCSProxy);
                mSuggestSearchBar.getInputEditText().setText("");
            }
        });
        mSuggestSearchBar.getInputEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed for both its down and up events, but only the down event acts,
                // so one key press selects at most once.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {//软件盘搜索按钮的ActionDown
                        if (suggestItemList != null && suggestItemList.size() > 0) {
                            CSUtils.uploadClickProps(v, "suggest", "keyBoardSearch", mCSProxy);
                            // With three stored items, only the first is converted to a city entry
                            // and handed to the proxy; an empty list just closes the keyboard.
                            CSHotelCitySuggestNewNet.SuggestItem suggestItem = suggestItemList.get(0);
                            mCSProxy.onCityClick(CSHotelCitySuggestNewNet.SuggestItem.convertToCityEntryData(suggestItem));
                        } else {
                            UIUtils.hideInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                        }
                    }
                    return true;//表示不做处理
                }
                return false;// 表示继续执行处理逻辑
            }
        });
        mSuggestSearchBar.setInputLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View editText = mSuggestSearchBar.getInputEditText();
                // The edit text is made focusable again before the keyboard is requested for it.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                UIUtils.showInputMethod(mContext, editText);
            }
        });
    }

    @Override
    public void setSearchBarHint(String hint) {
        mSuggestSearchBar.getInputEditText().setHint(hint);
    }



    @Override
    public boolean hideAnim() {
        // Returns false with no effect when no show animation is in effect; otherwise returns true
        // whether the exit animates, hides at once or fails.
        if (!isInAnim) {
            return false;
        }
        try {
            if (mOutsideSearchBarData == null || mOutsideSearchBarData.length < 2) { //退出动画执行失败
                hide();
            } else {
                // Moves the bar back to the stored offset, e.g. (-40, 520) puts it 40px left and
                // 520px down, over the entry view; hide then resets translation to zero.
                mSuggestSearchBar.animate()
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(300)
                        .translationX(mOutsideSearchBarData[0])
                        .translationY(mOutsideSearchBarData[1])
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) { //退出动画执行成功
                                hide();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) { //退出动画执行取消
                                hide();
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        })
                        .start();
            }
        } catch (Exception e) {
            // Any exception while animating still hides the overlay so it is not left on screen.
            LogUtils.e("CitySuggestManager", e.getMessage());
            hide();
        }
        return true;
    }

    //完全隐藏
    private boolean hide() {
        // When the layout is already GONE nothing changes and false is returned. Otherwise it
        // clears the text, hides the layout and resets the bar's translation so the next show
        // starts from zero.
        if (mSuggestLayout.getVisibility() != View.GONE) {
            isInAnim = false;
            mSuggestSearchBar.getInputEditText().setText("");
            mSuggestLayout.setVisibility(View.GONE);
            mSuggestSearchBar.setTranslationX(0);
            mSuggestSearchBar.setTranslationY(0);
            return true;
        }
        return false;
    }

    @Override
    public void show(final View fromView) {
        // getViewData gives null for a null or not-VISIBLE entry view, and then show does nothing:
        // the overlay stays hidden and isInAnim stays false.
        final int[] fromLocation = getViewData(fromView);
        if (fromLocation != null && fromLocation.length == 4) {
            // Measuring waits for the pre-draw after the overlay becomes visible, when the bar has
            // a laid-out screen position; the listener removes itself so it runs once.
            mSuggestLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mSuggestLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    mOutsideSearchBarData = prepScene(mSuggestSearchBar, fromLocation);
                    mSuggestSearchBar.animate()
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    onEnd();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    onEnd();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                // Runs on both end and cancel, so the edit text gets focus and the
                                // keyboard even if the slide-in is interrupted.
                                private void onEnd() {
                                    mSuggestSearchBar.getInputEditText().requestFocus();
                                    UIUtils.showInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                                }
                            })
                            .setDuration(300)
                            .translationX(0)
                            .translationY(0)
                            .start();
                    // Returning false cancels this frame's draw, so the bar is not drawn once at
                    // its final place before the offset takes effect.
                    return false;
                }
            });
            // Set synchronously, while the slide-in itself begins only at the next pre-draw.
            isInAnim = true;
            mSuggestLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 给定入口View，确定出口View的初始translation信息.
     *
     * @param from
     */
    private float[] prepScene(View view, int[] from) {
        // Offset is from minus to on x and y; entry at (32, 600) and bar at (72, 80) give (-40,
        // 520). Setting it places the bar over the entry view, and animating translation to 0
        // moves it home. Width and height are not used.
        int[] to = getViewData(view);
        float[] translation = null;
        if (to != null && to.length == 4 && from != null && from.length == 4) {
            translation = new float[2];
            translation[0] = from[0] - to[0];
            translation[1] = from[1] - to[1];
            view.setTranslationX(translation[0]);
            view.setTranslationY(translation[1]);

        }
        return translation;
    }

    private int[] getViewData(View view) {
        // INVISIBLE views count as absent too; otherwise the result is {screenX, screenY, width,
        // height}.
        if (view == null || view.getVisibility() != View.VISIBLE) {//元素不存在
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new int[]{
                location[0],
                location[1],
                view.getWidth(),
                view.getHeight()};
    }

    @Override
    public void addTextChangeListener() {
        // Callers pair this with removeTextChangeListener; while detached, edits send no requests.
        mSuggestSearchBar.getInputEditText().addTextChangedListener(mTextWatcher);
    }

    @Override
    public void removeTextChangeListener() {
        mSuggestSearchBar.getInputEditText().removeTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Every change goes through here, including the programmatic clears in hide, cancel
            // and the delete icon.
            onTextChange(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void onTextChange(CharSequence emulateBehaviorWord) {
        // The no-data view is reset on every edit, so it only reappears after a failure for the
        // keyword now in the box.
        mNoDataView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(emulateBehaviorWord)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            sendRequest(emulateBehaviorWord.toString());
        } else {
            // Empty text sends no request; it hides the list and clears the adapter.
            mRecyclerView.setVisibility(View.GONE);
            mAdapter.setDataList(null);
        }
    }

    //请求推荐key-word
    private void sendRequest(final String oriKey) {
        CSHotelCitySuggestNewNet.HotelCitySuggestRequest request = new CSHotelCitySuggestNewNet.HotelCitySuggestRequest();
        request.keyWord = oriKey;
        request.appVersion = Utils.GetAppVersion(StaticContext.context());
        request.region = mCSProxy.getSuggestRegion();
        final Intent intent = mCSProxy.getIntent();
        if (intent != null) {
            // Any exception here, for instance from an absent or malformed clientParam extra, is
            // logged, and the request goes out with whichever fields were set before it.
            String jsonInfo = intent.getStringExtra("clientParam");
            try {
                JSONObject jsonObject = JSON.parseObject(jsonInfo);
                request.adultNum = jsonObject.getInteger("adultNum");
                request.childrenAges = jsonObject.getString("childrenAges");
                request.checkIn = jsonObject.getString("checkIn");
                request.checkOut = jsonObject.getString("checkOut");
                request.latitude = jsonObject.getDouble("latitude");
                request.longitude = jsonObject.getDouble("longitude");
                request.scene = jsonObject.getString("scene");
                request.cityCode = jsonObject.getInteger("locationCityCode");
            } catch (Exception e) {
                UniApi.getLogger().w(TAG, e);
            }

        }
        // Clear before the request so a stale list from an earlier keyword can't be picked by the
        // Enter key while this request is in flight. Results are stored in onSuccess only when
        // the box still holds the keyword they were requested for.
        suggestItemList.clear();
        // Each request gets its own listener that captures oriKey, so every response is judged
        // against the keyword it was sent for.
        IRemoteBaseListener listener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo outDo, Object o) {
                // Responses of any other type fall through without touching the list, adapter or
                // no-data view.
                if (outDo instanceof CSHotelCitySuggestNewNet.HotelCitySuggestResponse) {
                    CSHotelCitySuggestNewNet.SuggestData suggestData = ((CSHotelCitySuggestNewNet.HotelCitySuggestResponse) outDo).getData();
                    // A missing or empty result list is handled as a failure.
                    if (suggestData != null && suggestData.result != null && !suggestData.result.isEmpty()) {
                        List<CSHotelCitySuggestNewNet.SuggestItem> dataList = suggestData.result;
                        //给信息赋值
                        for (CSHotelCitySuggestNewNet.SuggestItem suggestItem : dataList) {
                            if (suggestItem == null) {
                                continue;
                            }
                            suggestItem.handleAddressInfo();
                            // Each item is stamped with the current city code (0 when there is no
                            // intent or extra) and the city name from the intent.
                            suggestItem.setSearchCityCode(intent != null ? intent.getIntExtra("bundle_current_cityCode", 0) : 0);
                            suggestItem.setSearchCityName(intent != null ? intent.getStringExtra("bundle_current_city") : null);
                            suggestItem.handleKeyWordSpan(oriKey);
                        }
                        // Drops stale results, e.g. a reply for "ha" that arrives after the box
                        // already reads "han"; the items are still processed but never shown or
                        // stored.
                        if (TextUtils.equals(oriKey, mSuggestSearchBar.getInputEditText().getText())) {
                            suggestItemList.clear();
                            suggestItemList.addAll(dataList);
                            mAdapter.setDataList(dataList);
                        }
                    } else {
                        onFailed();
                    }
                    return;
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                onFailed();
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                onFailed();
            }

            private void onFailed() {
                // A failure for an outdated keyword is ignored so it cannot blank out results of
                // the current one.
                if (TextUtils.equals(oriKey, mSuggestSearchBar.getInputEditText().getText())) {
                    mNoDataView.setVisibility(View.VISIBLE);
                    suggestItemList.clear();
                    mAdapter.setDataList(null);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        };
        // Sent as POST, and the body is parsed into HotelCitySuggestResponse, the type checked in
        // onSuccess.
        RemoteBusiness.build(request).registerListener(listener).reqMethod(MethodEnum.POST)
                .startRequest(CSHotelCitySuggestNewNet.HotelCitySuggestResponse.class);
    }
}
