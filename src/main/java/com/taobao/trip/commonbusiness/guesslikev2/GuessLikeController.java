/*
 * Drives a "guess you like" feed rendered by a ContainerEngine. On construction it registers
 * widgets, event handlers, a per-tab load-more listener and a bind listener on the engine. The
 * initial load comes either from GuessLikeNet using the stored request params or from a
 * caller-built MTOP request, and the response JSON is merged into the engine's root model. The
 * initial response's global tab info fills the position-to-algoParams map and the default tab
 * index, which later load-more requests for other tabs read. Params must be set before
 * loadGuessLikeData(), results go to GuessYouLikeDataListener and tracking events, and onDestroy
 * releases the compass provider and the engine.
 */
package com.taobao.trip.commonbusiness.guesslikev2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.layout.impl.view.DXCTabViewPager;
import com.taobao.android.container.life.EngineLifeStateListener;
import com.taobao.android.container.life.EngineTabLoadMoreListener;
import com.taobao.android.container.loadmore.IDXCLoadMoreController;
import com.taobao.android.container.model.DXCModel;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.guesslikev2.event.DXFgBindEventHandler;
import com.taobao.trip.commonbusiness.guesslikev2.event.DXFgClickEventHandler;
import com.taobao.trip.commonbusiness.guesslikev2.extentions.compass.JimGuessCompassProvider;
import com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike.JimGuessDislikeProvider;
import com.taobao.trip.commonbusiness.guesslikev2.net.GuessLikeNet;
import com.taobao.trip.commonbusiness.guesslikev2.net.GuessListRequestParams;
import com.taobao.trip.commonbusiness.guesslikev2.widgets.DXFCommonGuessTabWidgetNode;
import com.taobao.trip.commonbusiness.guesslikev2.widgets.DXZenvelixIndicatorLayout4WidgetNode;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GuessLikeController
{

    private static final String TAG = "GuessLikeController";

    private Context mContext;
    private ContainerEngine mContainerEngine;
    private JimGuessCompassProvider mCompassProvider;
    /**
     * This listener may be null; every callback path checks it first. onDestroy clears it, so
     * callbacks arriving afterwards notify no one.
     */
    private GuessYouLikeDataListener mGuessYouLikeDataListener;
    private GuessListRequestParams mParams;
    private String mSpmCnt;
    /**
     * Makes the viewpager background step run at most once per params set;
     * setGuessListRequestParams resets it.
     */
    private boolean mHasInitVp;
    /**
     * Maps each tab position to the algoParams JSON from the initial response's tab info. A
     * position whose tab had no algoParams has no entry, so lookups for it return null.
     */
    private SparseArray<JSONObject> mPositionToTabTypeIds = new SparseArray<>();
    /**
     * Starts at 0 and is updated only by handleGuessLikeGlobalData. A new initial load does not
     * reset it.
     */
    private int mDefaultSelectIndex;

    /**
     * The uiHelper argument is ignored.
     */
    public GuessLikeController(Context context, ContainerEngine containerEngine, UIHelper uiHelper)
    {
        this(context, containerEngine);
    }

    public GuessLikeController(Context context, ContainerEngine containerEngine)
    {
        this.mContext = context;
        this.mContainerEngine = containerEngine;
        init();
    }

    public void enableCompass(JimGuessCompassProvider.GeoModel geoModel, String tripType, String extra)
    {
        mCompassProvider = new JimGuessCompassProvider();
        // For example, tripType "x" gives "x.0.0". The value is later passed to
        // resetCompassAfterRefresh, but only if it is non-empty.
        mSpmCnt = tripType + ".0.0";
        mCompassProvider.init(mContainerEngine, geoModel, tripType, extra);
    }

    public void enableCompass(String tripType, String extra)
    {
        mCompassProvider = new JimGuessCompassProvider();
        mSpmCnt = tripType + ".0.0";
        // This is the same setup as the other overload, but without a geo model.
        mCompassProvider.init(mContainerEngine, null, tripType, extra);
    }

    public void insertCompassOnPageResume()
    {
        // Insertion happens only when compass was enabled and the provider reports a pending
        // entry.
        if (mCompassProvider != null && mCompassProvider.hasCompassToInsert())
        {
            mCompassProvider.popAndInsertCompass();
        }
    }

    public void enableDislike(String tripType, String extra)
    {
        // The provider is kept only in a local variable; the controller holds no reference to it
        // afterwards.
        JimGuessDislikeProvider provider = new JimGuessDislikeProvider();
        provider.init(mContainerEngine, tripType, extra);
    }

    private void init()
    {
        // With no engine, nothing is registered, including the load-more and life listeners.
        if (mContainerEngine == null)
        {
            return;
        }
        mContainerEngine.registerDXWidget(6006599282866418652L, new DXFCommonGuessTabWidgetNode.Builder());
        mContainerEngine.registerDXWidget(283625711817662143L, new DXZenvelixIndicatorLayout4WidgetNode.Builder());
        mContainerEngine.registerEventHandler(4840930314025565370L, new DXFgClickEventHandler());
        mContainerEngine.registerEventHandler(9201356860971600L, new DXFgBindEventHandler());
        mContainerEngine.addPreLoadMoreListener(new EngineTabLoadMoreListener()
        {
            @Override
            public void onLoadMoreWithTabIndex(int tabIndex, final IDXCLoadMoreController loadMoreController)
            {
                // The default tab's data comes with the initial load, so that tab gets state 2
                // with no request. Any other tab gets state 1 and then a single-tab request. For
                // example, with the default at 0, opening tab 2 triggers a request that uses
                // algoParams from position 2.
                if (mDefaultSelectIndex != tabIndex)
                {
                    loadMoreController.setState(1);
                    loadSingleTabGuessLikeData(tabIndex, loadMoreController);
                } else
                {
                    loadMoreController.setState(2);
                }
            }

            @Override
            public boolean isEnableLoadMoreWithTabIndex(int tabIndex)
            {
                return true;
            }

            @Override
            public boolean isShowBottomView()
            {
                return true;
            }
        });
        mContainerEngine.setEngineLifeListener(new EngineLifeStateListener()
        {
            @Override
            public void beforeCreateViewHolder(ViewGroup parent, int layoutType, String modelType, String key, Object input)
            {

            }

            @Override
            public void afterCreateViewHolder(ViewGroup parent, int layoutType, String modelType, String key, Object view)
            {

            }

            @Override
            public void onViewRecycled(View view, DXCModel model, String modelType, String key, Object input)
            {

            }

            @Override
            public void beforeBindViewHolder(View view, int position, DXCModel model, String key)
            {

            }

            @Override
            public void afterBindViewHolder(View view, int position, DXCModel model, String key)
            {
                // Only the first DXCTabViewPager bound after params are set is handled. It gets a
                // white background unless something has already stored a tag under
                // dxc_viewpager_background_color; either way the flag is set, so later binds skip
                // this block.
                if (!mHasInitVp && view instanceof DXCTabViewPager)
                {
                    if (view.getTag(R.id.dxc_viewpager_background_color) == null)
                    {
                        view.setBackgroundColor(Color.WHITE);
                    }
                    mHasInitVp = true;
                }
            }
        });
    }

    public void setGuessListRequestParams(GuessListRequestParams params)
    {
        this.mParams = params;
        // Clearing the flag lets the next bound viewpager get the background step again for the
        // new params.
        mHasInitVp = false;
    }

    public void setGuessYouLikeDataListener(GuessYouLikeDataListener listener)
    {
        this.mGuessYouLikeDataListener = listener;
    }

    public void loadGuessLikeData()
    {
        // Without params, the call fails immediately and no request tracking event is sent.
        if (mParams == null)
        {
            if (mGuessYouLikeDataListener != null)
            {
                mGuessYouLikeDataListener.onFailed();
            }
            return;
        }
        // This marks the request as the initial one; loadSingleTabGuessLikeData sets the flag back
        // to false on the shared params.
        mParams.initGuessYouLike = true;
        //埋点
        Map<String, String> arg = new HashMap<>(4);
        arg.put("clientType", "Android");
        arg.put("bizType", mParams.bizType);
        arg.put("algoParams", "");
        arg.put("isInit", "true");
        UniApi.getUserTracker().trackCommitEvent("common_guess_you_like_request_monitor_point", null, arg);

        GuessLikeNet.requestGuessYouLike(mContext, mParams, new FusionCallBack()
        {
            @Override
            public void onStart()
            {
                super.onStart();
            }

            @Override
            public void onFinish(FusionMessage message)
            {
                super.onFinish(message);
                if (message == null)
                {
                    if (mGuessYouLikeDataListener != null)
                    {
                        mGuessYouLikeDataListener.onFailed();
                    }
                    return;
                }
                Object responseData = message.getResponseData();
                // A response of any other type ends here without calling either listener method or
                // tracking anything.
                if (responseData instanceof GuessLikeNet.Response)
                {
                    if (handleGuessLikeData(((GuessLikeNet.Response) responseData).getData()))
                    {
                        // The compass is reset only after the merge succeeded, so a failed refresh
                        // leaves the current compass state in place.
                        if (mCompassProvider != null && !TextUtils.isEmpty(mSpmCnt))
                        {
                            //只有请求成功才重置
                            mCompassProvider.resetCompassAfterRefresh(mSpmCnt);
                        }
                        if (mGuessYouLikeDataListener != null)
                        {
                            mGuessYouLikeDataListener.onFinished();
                        }
                        // The arguments are algoParams, isInit, success and failReason; the
                        // initial load has no algoParams.
                        trackNetDate(null, "true", "true", "");
                    } else
                    {
                        if (mGuessYouLikeDataListener != null)
                        {
                            mGuessYouLikeDataListener.onFailed();
                        }
                        trackNetDate(null, "true", "true", "nodata");
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage message)
            {
                super.onFailed(message);
                if (mGuessYouLikeDataListener != null)
                {
                    mGuessYouLikeDataListener.onFailed();
                }
                trackNetDate(null, "true", "false", "fail");
            }
        });
    }

    /**
     * @param requestParams 外部构造
     */
    public void loadGuessLikeData(IMTOPDataObject requestParams)
    {
        // The request object comes from the caller and is sent at the end through FusionBus. This
        // path never reads or writes mParams and does not parse the global tab info.
        MTopNetTaskMessage message = new MTopNetTaskMessage<>(requestParams, GuessLikeNet.Response.class);
        message.setFusionCallBack(new FusionCallBack()
        {
            @Override
            public void onFinish(FusionMessage message)
            {
                super.onFinish(message);
                if (message == null)
                {
                    if (mGuessYouLikeDataListener != null)
                    {
                        mGuessYouLikeDataListener.onFailed();
                    }
                    return;
                }
                Object responseData = message.getResponseData();
                if (responseData instanceof GuessLikeNet.Response)
                {
                    boolean isMergeSuccess = false;
                    try
                    {
                        JSONObject netData = ((GuessLikeNet.Response) responseData).getData();
                        JSONObject mergeData = new JSONObject();
                        mergeData.put("data", netData);
                        if (mContainerEngine != null)
                        {
                            DXCModel rootDXCModel = mContainerEngine.getRootDXCModel();
                            if (rootDXCModel != null && rootDXCModel.getChildren() != null && rootDXCModel.getChildren().size() > 0)
                            {
                                int childSize = rootDXCModel.getChildren().size();
                                // Children are removed from the end down to index 1, so only the
                                // first tab remains. For example, with childSize 3, index 2 is
                                // removed, then index 1. Going in descending order keeps the
                                // remaining indices valid while removing.
                                if (childSize > 1)
                                {
                                    //有多个tab的情况，只保留一个tab
                                    for (int i = childSize - 1; i > 0; i--)
                                    {
                                        rootDXCModel.removeChildAtIndex(i);//这里是删除一个tab
                                    }
                                    mContainerEngine.getTabViewPager().needRefresh(true);
                                }
                                // Unlike the GuessLikeNet path, this path merges only when
                                // data.container.data is a non-empty array; the global tab info is
                                // not required.
                                if (checkGuessData(mergeData))
                                {
                                    isMergeSuccess = mContainerEngine.mergeData(rootDXCModel.getId(), mergeData);
                                }
                            }
                        }
                    } catch (Exception e)
                    {
                        UniApi.getLogger().e(TAG, e.toString());
                    }
                    // An exception anywhere in the merge leaves isMergeSuccess false, so the
                    // listener gets onFailed and the event is tracked as "nodata".
                    if (isMergeSuccess)
                    {
                        if (mCompassProvider != null && !TextUtils.isEmpty(mSpmCnt))
                        {
                            //只有请求成功才重置
                            mCompassProvider.resetCompassAfterRefresh(mSpmCnt);
                        }
                        if (mGuessYouLikeDataListener != null)
                        {
                            mGuessYouLikeDataListener.onFinished();
                        }
                        trackNetDate(null, "true", "true", "");
                    } else
                    {
                        if (mGuessYouLikeDataListener != null)
                        {
                            mGuessYouLikeDataListener.onFailed();
                        }
                        trackNetDate(null, "true", "true", "nodata");
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage message)
            {
                super.onFailed(message);
                if (mGuessYouLikeDataListener != null)
                {
                    mGuessYouLikeDataListener.onFailed();
                }
                trackNetDate(null, "true", "false", "fail");
            }
        });
        FusionBus.getInstance(mContext).sendMessage(message);
    }

    /**
     * 猜你喜欢第一屏之外的tab数据加载
     *
     * @param position          tab position
     * @param loadMoreController 上拉加载更多控制器
     */
    private void loadSingleTabGuessLikeData(int position, final IDXCLoadMoreController loadMoreController)
    {
        if (mParams == null)
        {
            return;
        }
        // mParams is shared, so the algoParams written here stay on it for later requests until
        // another tab load overwrites them. The value is null for a position with no map entry.
        final JSONObject algoParams = mPositionToTabTypeIds.get(position);
        mParams.algoParams = algoParams;
        mParams.initGuessYouLike = false;

        //埋点
        Map<String, String> arg = new HashMap<>(4);
        arg.put("clientType", "Android");
        arg.put("bizType", mParams.bizType);
        if (algoParams != null)
        {
            arg.put("algoParams", algoParams.toJSONString());
        }
        arg.put("isInit", "false");
        UniApi.getUserTracker().trackCommitEvent("common_guess_you_like_request_monitor_point", null, arg);

        GuessLikeNet.requestSingleGuessYouLike(mContext, mParams, new FusionCallBack()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onFinish(FusionMessage message)
            {
                super.onFinish(message);
                if (message == null)
                {
                    loadMoreController.setState(3);
                    return;
                }
                Object responseData = message.getResponseData();
                if (responseData instanceof GuessLikeNet.Response)
                {
                    // This merges into the root model of that tab only, found by its position, not
                    // into the engine's root.
                    if (handleGuessLikeData(((GuessLikeNet.Response) responseData).getData(), position))
                    {
                        //数据拼接成功
                        loadMoreController.setState(2);
                        trackNetDate(algoParams, "falese", "true", "");
                        UniApi.getLogger().d("jieku", position + " no more");
                    } else
                    {
                        //有数据，但是拼接失败
                        trackNetDate(algoParams, "falese", "false", "nodata");
                        loadMoreController.setState(3);
                    }
                } else
                {
                    // A response of another type ends the load-more the same way as a null
                    // message.
                    loadMoreController.setState(3);
                }
            }

            @Override
            public void onFailed(FusionMessage message)
            {
                super.onFailed(message);
                loadMoreController.setState(3);
                trackNetDate(algoParams, "falese", "false", "fail");
            }
        });
    }

    /**
     * 单个tab的数据拼接
     *
     * @return boolean
     */
    private boolean handleGuessLikeData(JSONObject data, int position)
    {
        //获取模板数据
        JSONObject mergeData = new JSONObject();
        mergeData.put("data", data);
        if (checkGuessData(mergeData))
        {
            // This is reached only when data.container.data is a non-empty array.
            DXCModel rootDXCModel = mContainerEngine.getTabRootDXCModel(position);
            return mContainerEngine.mergeData(rootDXCModel.getId(), mergeData);
        } else
        {
            return false;
        }
    }

    private void scrollToTop()
    {
        try
        {
            // This scrolls the default tab's nested engine and then the outer engine to the top.
            // Any Throwable is only logged, so a scroll failure does not change the merge result
            // already computed.
            DXCModel dxcModel = mContainerEngine.getTabRootDXCModel(mDefaultSelectIndex);
            if (dxcModel != null)
            {
                dxcModel.getEngine().scrollToPosition(0, 0);
            }
            mContainerEngine.scrollToPosition(0, 0);
        } catch (Throwable throwable)
        {
            UniApi.getLogger().e(TAG, throwable);
        }
    }

    /**
     * Returns true only for a shape like {"data":{"container":{"data":[...]}}} with at least one
     * element. A missing key, a null at any level or an empty array returns false, and any
     * exception while reading is logged and also returns false.
     */
    private boolean checkGuessData(JSONObject guessLike)
    {
        try
        {
            if (guessLike != null && guessLike.containsKey("data"))
            {
                JSONObject guess = guessLike.getJSONObject("data");
                if (guess != null && guess.containsKey("container"))
                {
                    JSONObject container = guess.getJSONObject("container");
                    if (container != null && container.containsKey("data"))
                    {
                        JSONArray data = container.getJSONArray("data");
                        if (data != null && data.size() > 0)
                        {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            UniApi.getLogger().w("DetailUtils", e);
        }
        return false;
    }

    /**
     * 猜你喜欢初始化的数据处理
     *
     * @return boolean
     */
    private boolean handleGuessLikeData(JSONObject data)
    {
        //获取模板数据
        JSONObject mergeData = new JSONObject();
        mergeData.put("data", data);
        if (mContainerEngine != null)
        {
            DXCModel rootDXCModel = mContainerEngine.getRootDXCModel();
            if (rootDXCModel != null && rootDXCModel.getChildren() != null && rootDXCModel.getChildren().size() > 0)
            {
                // The order matters. The tab map and default index are filled first, so
                // setDefaultSelectedTab sees the new index before the merge, and the scroll
                // happens after the merge. The root must already have at least one child.
                if (checkMainGuessData(mergeData))
                {
                    handleGuessLikeGlobalData(data);
                    mContainerEngine.setDefaultSelectedTab(mDefaultSelectIndex);
                    boolean isDataMergeSuccess = mContainerEngine.mergeData(rootDXCModel.getId(), mergeData);
                    scrollToTop();
                    return isDataMergeSuccess;
                }
            }
        }
        return false;
    }

    private boolean checkMainGuessData(JSONObject guessLike){
        // Only checks that data.global contains the tab info key; the container data is not
        // checked on this path.
        return checkGlobalData(guessLike);
    }

    private boolean checkGlobalData(JSONObject guessLike)
    {
        try
        {
            if (guessLike != null && guessLike.containsKey("data"))
            {
                JSONObject guess = guessLike.getJSONObject("data");
                if (guess != null && guess.containsKey("global"))
                {
                    JSONObject global = guess.getJSONObject("global");
                    if (global != null && global.containsKey("common_guess_you_like_tab_info"))
                    {
                        return true;
                    }
                }
            }
        } catch (Exception e)
        {
            UniApi.getLogger().w("DetailUtils", e);
        }
        return false;
    }

    /**
     * 处理动态模板外的数据
     */
    private void handleGuessLikeGlobalData(JSONObject guessLikeData)
    {
        // The old tab map is cleared on every initial load. mDefaultSelectIndex is not cleared, so
        // if no tab is marked selected, the previous index stays.
        mPositionToTabTypeIds.clear();
        if (guessLikeData != null && guessLikeData.containsKey("global"))
        {
            JSONObject global = guessLikeData.getJSONObject("global");
            if (global != null && global.containsKey("common_guess_you_like_tab_info"))
            {
                //取出算法参数
                JSONArray tabsInfo = global.getJSONArray("common_guess_you_like_tab_info");
                if (tabsInfo != null)
                {
                    // Map keys are array indices. For example, tabs [{algoParams:A},
                    // {algoParams:B, selected:1}] give the map {0:A, 1:B} and a default index of
                    // 1.
                    for (int i = 0; i < tabsInfo.size(); i++)
                    {
                        JSONObject jsonObject = tabsInfo.getJSONObject(i);
                        if (jsonObject != null)
                        {
                            if (jsonObject.containsKey("algoParams"))
                            {
                                JSONObject tabAlgoParams = jsonObject.getJSONObject("algoParams");
                                mPositionToTabTypeIds.put(i, tabAlgoParams);
                                UniApi.getLogger().w("####", "handleGuessLikeGlobalData pos: " + i + " tabType " + tabAlgoParams);
                            }
                            if (jsonObject.containsKey("selected"))
                            {
                                Integer selected = jsonObject.getInteger("selected");

                                // If several tabs are marked 1, the last one wins, since the loop
                                // runs in ascending order.
                                if (selected.intValue() == 1)
                                {
                                    mDefaultSelectIndex = i;
                                }
                            }


                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the response tracking event. Any Throwable while building or sending it is logged and
     * swallowed, so tracking never breaks the caller's flow.
     */
    private void trackNetDate(JSONObject algoParams, String isInit, String success, String failReason)
    {
        try
        {
            Map<String, String> arg = new HashMap<>(4);
            arg.put("clientType", "Android");
            arg.put("bizType", mParams.bizType);
            if (algoParams != null)
            {
                arg.put("algoParams", algoParams.toJSONString());
            } else
            {
                arg.put("algoParams", "");
            }
            arg.put("isInit", isInit);
            arg.put("sSuccess", success);
            arg.put("failReason", failReason);
            UniApi.getUserTracker().trackCommitEvent("common_guess_you_like_response_monitor_point", null, arg);
        } catch (Throwable tr)
        {
            UniApi.getLogger().e("GuessLikeController trackNetDate", tr);
        }
    }

    public void onDestroy()
    {
        // The compass and the engine are each torn down in their own try block, so a failure in
        // one does not skip the other or the listener cleanup.
        if (mCompassProvider != null)
        {
            try
            {
                mCompassProvider.unregisterRealTime();
            } catch (Throwable th)
            {
                UniApi.getLogger().e(TAG, th);
            }
            mCompassProvider = null;
        }
        if (mContainerEngine != null)
        {
            try
            {
                mContainerEngine.onDestroy();
            } catch (Throwable th)
            {
                UniApi.getLogger().e(TAG, th);
            }
        }
        mGuessYouLikeDataListener = null;
    }

    /**
     * onFinished is called only after a successful merge. onFailed is called for missing params, a
     * null message, a failed or empty merge, or a network failure.
     */
    public interface GuessYouLikeDataListener
    {
        void onFailed();

        void onFinished();
    }


}
