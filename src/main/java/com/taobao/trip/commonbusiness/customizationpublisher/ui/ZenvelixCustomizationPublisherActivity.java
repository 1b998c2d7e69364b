/*
 * Builds a publishing form from a server config and posts what the user enters. onCreate reads the
 * page arguments, sets up the views and the shared NewIPublisherBiz, then requests the config. The
 * config's component list decides which plugins are created, in server order. Plugin listeners
 * keep the emptiness flags and isCanPublish, which decides whether leaving the page asks for
 * confirmation. Publishing walks the same component list twice: checkDataReady validates it, and
 * prePareData turns it into a post body that postData2NetServerless sends. Drag callbacks from the
 * media grid toggle a delete bar, and activity results and router resets reach the biz only once
 * the config is bound.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.taobao.btrip.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTriggerGridListener;
import com.taobao.trip.commonbusiness.commonpublisher.net.PublishContentCheckNet;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherPostBean;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.PublishCustomizationServerlessPostResponseBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.CustomizationPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.net.ServerlessCustomizationPublisherConfigNet;
import com.taobao.trip.commonbusiness.customizationpublisher.net.ServerlessCustomizationPublisherPostNet;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.BasePlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationEditBoxPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationMediaPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationTitlePlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationTopicPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.GoodsPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.LocationIconPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.utils.CustomizationExposureLoggingUtil;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.ut.mini.internal.UTTeamWork;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Implements the media grid drag callbacks and the router data-reset hook; both are routed to the
 * views and the biz further down.
 */
public class ZenvelixCustomizationPublisherActivity extends BaseActivity implements OnTriggerGridListener, OnGotoDataReset {
    private static final String TAG = ZenvelixCustomizationPublisherActivity.class.getSimpleName();
    /**
     * Default template type, written into mTemplateType by every parseArgs call and reported as
     * bizType in tracking.
     */
    public static final String PUBLISH_TYPE_COMMUNITY = "community";
    public static final String EDIT_AGAIN_TYPE_IMAGE = "editAgainTypeImage";
    public static final String EDIT_AGAIN_TYPE_VIDEO = "editAgainTypeVideo";

    private NavgationbarView mNavBar;
    private IconFontTextView mIftvDeleteIcon;
    private LinearLayout mLlContainer;
    private LinearLayout mLlDeleteContainer;
    private LinearLayout mPublishBtnContainer;
    /**
     * One emptiness flag per input kind. checkIfNeedBanPublish clears isCanPublish only when all
     * five of them are true.
     */
    private boolean isEvaluationEmpty = true;
    private boolean isMultiEvaluationEmpty = true;
    private boolean isEditBoxEmpty = true;
    private boolean isTitleEmpty = true;
    private TextView mTvDeleteText;
    private TextView mTvPublishText;
    private RelativeLayout mRootView;
    private boolean isMediaEmpty = true;
    /**
     * Stays an empty string when the arguments carry no jumpUrl; it is copied into the post bean's
     * jumpUrl.
     */
    private String mJumpUrl = "";
    public String mEditAgainType;
    public boolean isFirstTimeToNoteVideo = true;
    /**
     * Set true only after a successful config response has created the plugins. It gates
     * forwarding in onActivityResult and onGotoDataReset.
     */
    private boolean isConfigReady = false;
    private GoodsPlugin goodsPlugin;
    private CustomizationTitlePlugin customizationTitlePlugin;
    private CustomizationEditBoxPlugin customizationEditBoxPlugin;
    private CustomizationMediaPlugin customizationMediaPlugin;
    private CustomizationTopicPlugin customizationTopicPlugin;
    private LocationIconPlugin locationIconPlugin;
    private RelativeLayout rlRoot;
    /**
     * Holds the config response. It stays null until the config request succeeds, and prePareData
     * and checkDataReady return early while it is null.
     */
    private CustomizationPublisherDataBean dataBean;
    private NewIPublisherBiz newIPublisherBiz;
    private UIHelper mUiHelper;//发布中弹框提示
    /**
     * Raw screen position of the last ACTION_DOWN. The y value also moves forward each time a drag
     * hides the keyboard.
     */
    private int mLastRawX;
    private int mLastRawY;
    private int mTouchSlop;//移动最小距离，小于这个距离，不触发滑动事件；
    /**
     * Set on every ACTION_DOWN. It is true when the gesture starts inside the edit box, so that
     * dragging there keeps the keyboard open.
     */
    private boolean mSkipHideKeyBoaord;
    /**
     * Becomes true as soon as any listening plugin reports user data. It controls only the leave
     * confirmation; the publish button does not read it.
     */
    private boolean isCanPublish;
    private String mTopic;//话题 用于单独页面传递话题
    private Map mTopicInfo;//话题相关的信息
    /**
     * Parsed from the JSON string argument "bizParams" and passed unchanged to the config request.
     */
    private Map mBizParams;//可以传递额外的参数
    private ViewStub mErrorPage;
    /**
     * Keeps the error ViewStub from being inflated twice, because a stub can be inflated only
     * once.
     */
    private boolean mErrorViewhasInflated = false;
    public String mContentId;//若路由传递contentId 表示为编辑 否则为创建
    /**
     * Also read by getBizParams as the bizType tracking value and sent as templateType in both
     * requests.
     */
    public static String mTemplateType = PUBLISH_TYPE_COMMUNITY;//默认发布类型为社区
    /**
     * Prefix for the page and control spm values, for example "181.28388227.publish.d0" for the
     * publish button.
     */
    public static String sSpmAB = "181.28388227";

    /**
     * The order matters. parseArgs fills mContentId, mTemplateType and mBizParams, which the
     * config request reads. initView creates newIPublisherBiz, which every plugin receives when
     * the config arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UTTeamWork.getInstance().startExpoTrack(this);
        setContentView(R.layout.commonbiz_publisher);
        rlRoot = findViewById(R.id.rl_root);
        // rl_root is looked up again in initView as mRootView, so both fields refer to the same
        // view.
        rlRoot.setBackgroundColor(Color.parseColor("#FFFFFF"));
        parseArgs();
        initView();
        requestConfigNetServerless();
    }



    /**
     * Makes the root visible again and refreshes the page tracking properties with the current
     * bizType on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mRootView.setVisibility(View.VISIBLE);
        Map<String, String> bizParams = getBizParams();
        UniApi.getUserTracker().updatePageProperties(this, bizParams);
    }

    /**
     * Each key is read only when getString returns non-null. Bundle.getString returns null for a
     * value that is not a String, so such a key is treated as absent.
     */
    private void parseArgs() {
        mTemplateType = PUBLISH_TYPE_COMMUNITY;
        Bundle args = getArguments();
        if(args!=null){
            try {
                if(args.getString("jumpUrl") != null){
                    mJumpUrl = args.getString("jumpUrl");
                }
                if(args.getString("topic") != null){
                    mTopic = args.getString("topic");
                    // The cast throws if topicInfo is not a Map. The catch below then skips
                    // contentId, templateType and bizParams, while jumpUrl and topic keep the
                    // values already read.
                    mTopicInfo = (Map) args.get("topicInfo");
                }
                if(args.getString("contentId") != null){
                    mContentId = args.getString("contentId");
                }
                if(args.getString("templateType") != null){
                    // mTemplateType is static; it is reset to the community default at the
                    // start of parseArgs, so a page opened without templateType uses that default.
                    mTemplateType = args.getString("templateType");
                }
                if(args.getString("bizParams") != null){
                    // fastjson returns a JSONObject, which is a Map. Malformed JSON throws and
                    // leaves mBizParams null.
                    mBizParams  = JSON.parseObject(args.getString("bizParams"));
                }
            }catch (Exception e){
                UniApi.getLogger().e(TAG, e.toString());
            }
        }
    }

    private void initView() {
        // Platform touch slop in pixels, the minimum vertical move that dispatchTouchEvent treats
        // as a drag.
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        mRootView = findViewById(R.id.rl_root);
        mLlContainer = findViewById(R.id.ll_container);
        // Reserves 40dp at the bottom of the plugin container. createPluginsAndBindData later adds
        // a 60dp spacer as well.
        mLlContainer.setPadding(0, 0, 0, ScreenSizeUtils.dpToPx(this, 40));
        mLlDeleteContainer = findViewById(R.id.ll_delete_container);
        mPublishBtnContainer = findViewById(R.id.ll_publish_container);
        mIftvDeleteIcon = findViewById(R.id.iftv_delete_icon);
        mTvDeleteText = findViewById(R.id.tv_delete_text);
        mTvPublishText = findViewById(R.id.tv_publish_text);
        // 发布按钮设为蓝色背景
        mTvPublishText.setBackgroundResource(R.drawable.bg_round_rectangle_blue_solid);
        mTvPublishText.setTextColor(Color.parseColor("#FFFFFF"));
        mErrorPage = findViewById(R.id.viewstub_net_error);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        initNavBar();
        // Created before any plugin exists, because every plugin constructor in
        // createPluginsAndBindData takes it.
        newIPublisherBiz = new CustomizationPublisherBiz(this);
        mUiHelper = new UIHelper(this);
        // OnSingleClickListener guards against repeated taps. The click is tracked first, even
        // when the user is not logged in.
        mPublishBtnContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Map bizParams = getBizParams();
                UniApi.getUserTracker().uploadClickProps(v, "publish", bizParams, sSpmAB+".publish.d0");
                // When not logged in, the tap only opens login and returns. The user has to tap
                // publish again afterwards.
                if (!UniApi.getLogin().hasLogin()) {
                    UniApi.getLogin().login(true);
                    return;
                }
                // False means a plugin showed its reason toast, or media is still uploading and no
                // toast is shown.
                if (checkDataReady()) {
                    postData2NetServerless(prePareData());
                }
            }
        });
        CustomizationExposureLoggingUtil.exposureLogging(mPublishBtnContainer, sSpmAB+".publish.d0");
    }



    /**
     * The back arrow goes through checkCanCancel, the same path as the hardware back key in
     * onKeyDown.
     */
    private void initNavBar() {
        mNavBar = findViewById(R.id.commonbiz_publisher_navigationbar);
        mNavBar.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
        mNavBar.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "publish_back", null, sSpmAB+".publish_back.d0");
                checkCanCancel();
            }
        });
        isCanPublish = false;
        // Draws the navigation bar above its siblings in the shared root layout.
        mNavBar.bringToFront();
    }


    /**
     * Also called by the refresh button on the error page. cleanBizParams runs first so a retried
     * request starts from clean parameters before the optional fields are set.
     */
    private void requestConfigNetServerless() {
        ServerlessCustomizationPublisherConfigNet.ServerlessCustomizationPublisherConfigRequest configNet =
                new ServerlessCustomizationPublisherConfigNet.ServerlessCustomizationPublisherConfigRequest();
        configNet.cleanBizParams();
        if(mContentId != null){
            configNet.setContentId(mContentId);
        }
        if(mTemplateType != null){
            configNet.setTemplateType(mTemplateType);
        }
        if (mBizParams != null){
            configNet.setBizParams(mBizParams);
        }
        CommonRemoteBusiness.createRequest(configNet)
                .addListener(new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        // System and business errors both show the error page, which showErrorPage
                        // inflates at most once.
                        showErrorPage();
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        // Hides the error page after a successful retry. After inflation the
                        // ViewStub passes visibility on to the inflated view.
                        mErrorPage.setVisibility(View.GONE);
                        // A response of another type is ignored, which leaves isConfigReady false.
                        if (baseOutDo instanceof ServerlessCustomizationPublisherConfigNet.ServerlessCustomizationPublisherConfigResponse) {
                            ServerlessCustomizationPublisherConfigNet.ServerlessCustomizationPublisherConfigResponse data = (ServerlessCustomizationPublisherConfigNet.ServerlessCustomizationPublisherConfigResponse) baseOutDo;
                            if (data.getData() != null) {
                                dataBean = data.getData();
                                setData2TitleBar(dataBean);
                                createPluginsAndBindData(dataBean.getData().getComponents());
                                // Set only after the plugins exist, so results forwarded to the
                                // biz can reach them.
                                isConfigReady = true;
                            } else {
                                UniApi.getLogger().e(TAG, "configNetData is null");
                            }
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        showErrorPage();
                    }
                }).call(ServerlessCustomizationPublisherConfigNet.ServerlessCustomizationPublisherConfigResponse.class);
    }


    private void setData2TitleBar(CustomizationPublisherDataBean dataBean) {
        mNavBar.setTitle(dataBean.getData().getTitle());
    }

    /**
     * Each component name maps to one plugin built on mLlContainer and newIPublisherBiz. Unknown
     * names are ignored. With a duplicate name, the later component overwrites the plugin field,
     * so prePareData and the biz setters only see the last one.
     */
    private void createPluginsAndBindData(List<CustomizationPublisherDataBean.DataBean.ComponentsBean> components) {
        // An empty or null list returns early, before the bottom spacer is added.
        if(CollectionUtils.isEmpty(components)){
            return;
        }
        for(int i=0;i<components.size();i++){
            if(components.get(i)==null||components.get(i).getName()==null){
                continue;
            }
            switch (components.get(i).getName()){
                case "title":
                    customizationTitlePlugin = new CustomizationTitlePlugin(mLlContainer, newIPublisherBiz);
                    // The title listener tracks isTitleEmpty and the content listener tracks
                    // isEditBoxEmpty, so deleting one keeps the other's text counted.
                    customizationTitlePlugin.setOnDataChangedListener(new OnDataChangedListener() {
                        // Adding data turns isCanPublish on at once. Deletion turns it off only
                        // through checkIfNeedBanPublish, when every flag is empty.
                        @Override
                        public void onGetUserData() {
                            isCanPublish = true;
                            isTitleEmpty = false;
                        }

                        @Override
                        public void onDataBeDeleted() {
                            isTitleEmpty = true;
                            checkIfNeedBanPublish();
                        }
                    });
                    customizationTitlePlugin.bindData(components.get(i));
                    // Title, goods, content and location plugins are handed to the biz through
                    // setters; media and topic plugins are not.
                    newIPublisherBiz.setTitlePlugin(customizationTitlePlugin);
                    break;
                case "item":
                    goodsPlugin = new GoodsPlugin(mLlContainer, newIPublisherBiz);
                    goodsPlugin.bindData(components.get(i));
                    newIPublisherBiz.setGoodsPlugin(goodsPlugin);
                    break;
                case "picVideo":
                    customizationMediaPlugin = new CustomizationMediaPlugin(this, mLlContainer, newIPublisherBiz);
                    customizationMediaPlugin.setOnDataChangedListener(new OnDataChangedListener() {
                        @Override
                        public void onGetUserData() {
                            isCanPublish = true;
                            isMediaEmpty = false;
                        }

                        @Override
                        public void onDataBeDeleted() {
                            isMediaEmpty = true;
                            checkIfNeedBanPublish();
                        }
                    });
                    // Media grid drags call back into onTriggerDrag and the related methods below,
                    // which toggle the delete bar.
                    customizationMediaPlugin.setOnTriggerMediaGridListener(this);
                    customizationMediaPlugin.bindData(components.get(i));
                    break;
                case "content":
                    customizationEditBoxPlugin = new CustomizationEditBoxPlugin(mLlContainer, newIPublisherBiz);
                    customizationEditBoxPlugin.setOnDataChangedListener(new OnDataChangedListener() {
                        @Override
                        public void onGetUserData() {
                            isCanPublish = true;
                            isEditBoxEmpty = false;
                        }

                        @Override
                        public void onDataBeDeleted() {
                            isEditBoxEmpty = true;
                            checkIfNeedBanPublish();
                        }
                    });
                    customizationEditBoxPlugin.bindData(components.get(i));
                    newIPublisherBiz.setEditBoxPlugin(customizationEditBoxPlugin);
                    break;
                case "topic":
                    customizationTopicPlugin = new CustomizationTopicPlugin(mLlContainer, newIPublisherBiz);
                    customizationTopicPlugin.bindData(components.get(i));
                    // Applies a topic from the page arguments or from an earlier setTopic call
                    // once the topic plugin exists.
                    if (mTopic != null) {
                        customizationTopicPlugin.bindTopicData(mTopic, mTopicInfo);
                    }
                    break;
                case "location":
                    locationIconPlugin = new LocationIconPlugin(mLlContainer, newIPublisherBiz);
                    locationIconPlugin.bindData(components.get(i));
                    newIPublisherBiz.setLocationIconPlugin(locationIconPlugin);
                    break;
            }
        }
        //让内容撑开也不要挡住发布按钮
        View view = new View(this);
        // A 60dp empty view appended after all plugins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtils.dpToPx(this, 60));
        view.setLayoutParams(layoutParams);
        mLlContainer.addView(view);
    }

    /**
     * Hides the keyboard during a vertical drag unless the drag started in the edit box. For
     * example, with a slop of 24px, down at y=500 and a move to y=530 give dy=30. That hides the
     * keyboard, clears title focus and moves mLastRawY to 530, so another 24px is needed before
     * the next hide. The event is always passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int raw_y=0;
        switch (action){
            case MotionEvent.ACTION_DOWN:
                mLastRawX = (int) ev.getRawX();
                mLastRawY = (int) ev.getRawY();
                // When no content component was configured the plugin is null, so the flag is
                // false and drags anywhere hide the keyboard.
                mSkipHideKeyBoaord = customizationEditBoxPlugin != null && customizationEditBoxPlugin.isTouchEditBox(mLastRawX, mLastRawY);
                break;
            case MotionEvent.ACTION_MOVE:
                raw_y = (int) ev.getRawY();
                int dy = raw_y - mLastRawY;
                if (!mSkipHideKeyBoaord && Math.abs(dy) > mTouchSlop) {
                    Utils.hideKeyboard(this);
                    if (customizationTitlePlugin != null) {
                        customizationTitlePlugin.clearForcus();
                    }
                    mLastRawY = raw_y;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * This check can only clear isCanPublish, never set it. For example, deleting the title while
     * the content is non-empty leaves isEditBoxEmpty false, so publishing stays allowed.
     */
    private void checkIfNeedBanPublish() {
        if (isEditBoxEmpty && isTitleEmpty && isEvaluationEmpty && isMediaEmpty && isMultiEvaluationEmpty) {
            isCanPublish = false;
        }
    }



    /**
     * Posts the text to the content check service. A true result goes on to build and send the
     * post. A false result shows the server errMsg, or a default message when errMsg is empty.
     * Network failures show a publish-failed toast.
     */
    private void checkTextContentAndPublish(String content) {
        PublishContentCheckNet.Request request = new PublishContentCheckNet.Request();
        request.content = content;
        CommonRemoteBusiness.createRequest(request).setMethod(MethodEnum.POST)
                .addListener(new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        newIPublisherBiz.popToast("发布失败");
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        PublishContentCheckNet.Response data = (PublishContentCheckNet.Response) baseOutDo;
                        PublishContentCheckNet.ContentCheckResponse contentCheckResponse = data.getData();
                        boolean result = contentCheckResponse.result;
                        if (result) {
                            postData2NetServerless(prePareData());
                        } else {
                            if (!TextUtils.isEmpty(contentCheckResponse.errMsg)) {
                                newIPublisherBiz.popToast(contentCheckResponse.errMsg);
                            } else {
                                newIPublisherBiz.popToast("文字中有不合法文字，请编辑后重新发布");
                            }
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        newIPublisherBiz.popToast("发布失败");
                    }
                }).call(PublishContentCheckNet.Response.class);
    }

    /**
     * contentType follows the bean: "video" if a video was picked, otherwise "article". contentId
     * is sent only when editing and templateType only when non-empty. The progress dialog is shown
     * after the request is queued and dismissed by every callback, also by a success response
     * with null data.
     */
    private void postData2NetServerless(CustomizationPublisherPostBean prePareData) {
        ServerlessCustomizationPublisherPostNet.ServerlessPublisherPostRequest postNet =
                new ServerlessCustomizationPublisherPostNet.ServerlessPublisherPostRequest();
        if(prePareData.videoInfo != null){
            postNet.contentType = "video";
        }else{
            postNet.contentType = "article";
        }
        if(mContentId != null && !mContentId.isEmpty()){
            postNet.contentId = mContentId;
        }
        if(mTemplateType != null && !mTemplateType.isEmpty()){
            postNet.templateType = mTemplateType;
        }
        // The whole bean goes to the server as one JSON string, and the request's other fields are
        // only routing metadata.
        postNet.contentBody = JSON.toJSONString(prePareData);
        CommonRemoteBusiness.createRequest(postNet).setMethod(MethodEnum.POST)
                .addListener(new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        // Errors show the MtopResponse retMsg as the toast and leave the page
                        // open, so the user can tap publish again.
                        onPostFinish(mtopResponse.getRetMsg());
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        // Dismissed before any checks, so a response without data still closes the
                        // dialog.
                        if (mUiHelper != null) {
                            mUiHelper.dismissProgressDialog();
                        }
                        if (baseOutDo instanceof ServerlessCustomizationPublisherPostNet.ServerlessCustomizationPublisherPostResponse) {
                            ServerlessCustomizationPublisherPostNet.ServerlessCustomizationPublisherPostResponse data = (ServerlessCustomizationPublisherPostNet.ServerlessCustomizationPublisherPostResponse) baseOutDo;
                            PublishCustomizationServerlessPostResponseBean postResponseBean = data.getData();
                            // When data is null there is no toast and no navigation, and the page
                            // stays open.
                            if (postResponseBean.data != null) {
                                onPostFinish("发布成功，坐等赞美吧");
                                // A non-empty jumpUrl sends the user to that page. Otherwise the
                                // new contentId is returned to the caller as RESULT_OK. Both paths
                                // finish this activity.
                                if(postResponseBean.data.jumpUrl != null && !postResponseBean.data.jumpUrl.isEmpty()){
                                    String url = postResponseBean.data.jumpUrl;
                                    JumpUtils.jumpbyUrl(ZenvelixCustomizationPublisherActivity.this, url, null);
                                }else{
                                    Intent intent = new Intent();
                                    intent.putExtra("contentId", postResponseBean.data.contentId);
                                    setResult(Activity.RESULT_OK, intent);
                                }
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        onPostFinish(mtopResponse.getRetMsg());
                    }
                }).call(ServerlessCustomizationPublisherPostNet.ServerlessCustomizationPublisherPostResponse.class);
        if (mUiHelper != null) {
            mUiHelper.showProgressDialog("发布中...");
        }
    }

    /**
     * A single entry mapping bizType to the current template type, used both for page properties
     * and for the publish click.
     */
    private Map<String, String> getBizParams() {
        Map<String, String> bizParamsMap = new HashMap<>(1);
        bizParamsMap.put("bizType", mTemplateType);
        return bizParamsMap;
    }

    /**
     * Shared end of a post. It closes the progress dialog and shows the message, which is either
     * the server retMsg or the success text.
     */
    private void onPostFinish(String message) {
        if (mUiHelper != null) {
            mUiHelper.dismissProgressDialog();
        }
        if (newIPublisherBiz != null) {
            newIPublisherBiz.popToast(message);
        }
    }

    /**
     * Builds the post body from the configured components in server order. With no config it
     * returns an empty bean, without even the jump url. Each case reads its plugin field directly,
     * so a component name the server sends here must also have been turned into a plugin. Null
     * components and null names are skipped, as in createPluginsAndBindData.
     */
    private CustomizationPublisherPostBean prePareData() {
        CustomizationPublisherPostBean postBean = new CustomizationPublisherPostBean();
        if(dataBean == null || dataBean.getData().getComponents()==null){
            return postBean;
        }
        // Set only after the config check, so an unconfigured page posts an empty bean.
        postBean.jumpUrl = mJumpUrl;
        for(int i=0;i<dataBean.getData().getComponents().size();i++){
            if(dataBean.getData().getComponents().get(i)==null||dataBean.getData().getComponents().get(i).getName()==null){
                continue;
            }
            switch (dataBean.getData().getComponents().get(i).getName()){
                case "title":
                    postBean.title = customizationTitlePlugin.getTextContent();
                    break;
                case "item":
                    postBean.itemIdList = goodsPlugin.goodsIds;
                    break;
                case "picVideo":
                    // When at least one video exists, only the first video is sent and imageList
                    // stays unset. Otherwise the images are sent and videoInfo stays null, which
                    // makes contentType "article".
                    if (customizationMediaPlugin.getVideo().size() > 0) {
                        postBean.videoInfo = customizationMediaPlugin.getVideo().get(0);
                    } else {
                        postBean.imageList = customizationMediaPlugin.getImages();
                    }
                    break;
                case "content":
                    postBean.content = customizationEditBoxPlugin.getTextContent();
                    // Topics inserted into the edit box go out as tagList, separate from the
                    // topicList built by the topic component.
                    postBean.tagList = customizationEditBoxPlugin.getPostTopics();
                    break;
                case "topic":
                    // The topic is sent only when text was chosen. Id and source are copied as
                    // strings when present in topicInfo, which a topic from the page arguments
                    // may lack.
                    if(customizationTopicPlugin.topicData!=null){
                        ArrayList<CustomizationPublisherPostBean.TopicBean> topicBeans = new ArrayList<>();
                        CustomizationPublisherPostBean.TopicBean topicBean = new CustomizationPublisherPostBean.TopicBean();
                        if(customizationTopicPlugin.topicInfo!=null&&customizationTopicPlugin.topicInfo.get("id")!=null){
                            topicBean.topicId = (customizationTopicPlugin.topicInfo.get("id")).toString();
                        }
                        topicBean.topicText = customizationTopicPlugin.topicData;
                        if(customizationTopicPlugin.topicInfo!=null&&customizationTopicPlugin.topicInfo.get("source")!=null){
                            topicBean.topicType = (customizationTopicPlugin.topicInfo.get("source")).toString();
                        }
                        topicBeans.add(topicBean);
                        postBean.topicList = topicBeans;
                    }
                    break;
                case "location":
                    // poiList is always set, as an empty list when no POI name was chosen.
                    // Address, cityCode, countryCode and countryName are cast to String, so a
                    // non-string value throws and the POI is not added. Numeric fields use
                    // toString, so a Double longitude of 120.1 becomes "120.1".
                    ArrayList<CustomizationPublisherPostBean.PoiBean> poiBeans = new ArrayList<>();
                    CustomizationPublisherPostBean.PoiBean poiBean = new CustomizationPublisherPostBean.PoiBean();
                    if(locationIconPlugin.poiName!=null){
                        try{
                            poiBean.name = locationIconPlugin.poiName;
                            poiBean.cityName = locationIconPlugin.poiCityName;
                            poiBean.address = (String) locationIconPlugin.poiInfo.get("address");
                            poiBean.cityCode = (String) locationIconPlugin.poiInfo.get("cityCode");
                            if((locationIconPlugin.poiInfo.get("longitude"))!=null)
                            poiBean.longitude = locationIconPlugin.poiInfo.get("longitude").toString();
                            if((locationIconPlugin.poiInfo.get("latitude"))!=null)
                            poiBean.latitude = locationIconPlugin.poiInfo.get("latitude").toString();
                            if((locationIconPlugin.poiInfo.get("source"))!=null)
                            poiBean.source = locationIconPlugin.poiInfo.get("source").toString();
                            if((locationIconPlugin.poiInfo.get("poiId"))!=null)
                            poiBean.poiId = locationIconPlugin.poiInfo.get("poiId").toString();
                            if((locationIconPlugin.poiInfo.get("poiType"))!=null)
                            poiBean.poiType = locationIconPlugin.poiInfo.get("poiType").toString();
                            poiBean.countryCode = (String) locationIconPlugin.poiInfo.get("countryCode");
                            poiBean.countryName = (String) locationIconPlugin.poiInfo.get("countryName");
                            poiBeans.add(poiBean);
                        }catch (Exception e){
                        }

                    }
                    postBean.poiList = poiBeans;
                    break;
            }
        }
        return postBean;
    }



    /**
     * Walks the components in server order and stops at the first plugin that fails, so only that
     * plugin's toast appears. Unknown names pass. An empty component list returns true, and a
     * missing config returns false with no toast.
     */
    private boolean checkDataReady() {
        if (dataBean == null || dataBean.getData().getComponents()==null) {
            return false;
        } else {
            for(int i=0;i<dataBean.getData().getComponents().size();i++){
                if(dataBean.getData().getComponents().get(i)==null||dataBean.getData().getComponents().get(i).getName()==null){
                    continue;
                }
                switch (dataBean.getData().getComponents().get(i).getName()){
                    case "title":
                        if (!checkPluginDataReady(customizationTitlePlugin)) {
                            return false;
                        }
                        break;
                    case "item":
                        if (!checkPluginDataReady(goodsPlugin)) {
                            return false;
                        }
                        break;
                    case "picVideo":
                        if(!checkPluginDataReady(customizationMediaPlugin)) {
                            return false;
                        }
                        break;
                    case "topic":
                        if(!checkPluginDataReady(customizationTopicPlugin)) {
                            return false;
                        }
                        break;
                    case "content":
                        if(!checkPluginDataReady(customizationEditBoxPlugin)){
                            return false;
                        }
                        break;
                    case "location":
                        if(!checkPluginDataReady(locationIconPlugin)){
                            return false;
                        }
                        break;
                }
            }
            return true;
        }
    }

    /**
     * Shared gate for every configured component before posting. Returns false as soon as a
     * required plugin has no data (with that plugin's toast), while any media is still uploading
     * (silently, with no toast), or when the edit box content fails its length check. The media
     * check applies to every plugin and is skipped when no "picVideo" component was configured.
     */
    private boolean checkPluginDataReady(BasePlugin plugin) {
        if (plugin.getIsRequired() && !plugin.checkDataReady()) {
            newIPublisherBiz.popToast(plugin.dataNoReadyReason());
            return false;
        } else if (customizationMediaPlugin != null && customizationMediaPlugin.isMediaUploading()) {
            return false;
        } else if(plugin instanceof CustomizationEditBoxPlugin && !customizationEditBoxPlugin.checkContentLength()){
            newIPublisherBiz.popToast(customizationEditBoxPlugin.dataNoReadyReason());
            return false;
        }
        return true;
    }

    /**
     * Produces "181.28388227.0.0" from the shared prefix.
     */
    @Override
    public String getPageSpmCnt() {
        return sSpmAB + ".0.0";
    }

    @Override
    public String getPageName() {
        return "common_publish_tp";
    }

    /**
     * The topic is stored first so a topic plugin created later picks it up in
     * createPluginsAndBindData. A plugin that already exists is bound at once.
     */
    public void setTopic(String topicData, Map topicInfo) {
        mTopic = topicData;
        mTopicInfo = topicInfo;
        if (customizationTopicPlugin != null) {
            customizationTopicPlugin.bindTopicData(mTopic, mTopicInfo) ;
        }
    }

    /**
     * Only mTopic is cleared. A later config bind checks mTopic alone, so it adds nothing, while
     * mTopicInfo keeps its old value.
     */
    public void deleteSelectTopic() {
        mTopic = null;
        if (customizationTopicPlugin != null) {
            customizationTopicPlugin.bindTopicData(null, null) ;
        }
    }

    /**
     * Slides the delete bar up from 60dp below to its place over 200ms, makes it visible and hides
     * the publish button while a media item is dragged.
     */
    @Override
    public void onTriggerDrag() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLlDeleteContainer, "translationY", new float[]{(float) UIUtils.dip2px(this, 60), 0});
        objectAnimator.setDuration(200);
        objectAnimator.start();
        mLlDeleteContainer.setVisibility(View.VISIBLE);
        mPublishBtnContainer.setVisibility(View.GONE);
    }

    @Override
    public void onTriggerOutOfDrag() {
        // Reverses the slide over 200ms and shows the publish button again. The delete bar's
        // visibility stays VISIBLE and it is only moved 60dp down.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLlDeleteContainer, "translationY", new float[]{0, (float) UIUtils.dip2px(this, 60)});
        objectAnimator.setDuration(200);
        objectAnimator.start();
        mPublishBtnContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTriggerDelete() {
        // Dims the bar to 60% alpha and switches icon and prompt text while the dragged item is
        // over the delete area. onTriggerOutOfDelete restores full alpha and the original icon and
        // text.
        mLlDeleteContainer.setAlpha(0.6f);
        mIftvDeleteIcon.setText(R.string.icon_shanchu2);
        mTvDeleteText.setText("松手即可删除");
    }

    @Override
    public void onTriggerOutOfDelete() {
        mLlDeleteContainer.setAlpha(1);
        mIftvDeleteIcon.setText(R.string.icon_shanchu);
        mTvDeleteText.setText("拖动到此处删除");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before the config is bound, results are seen only by the superclass and never reach the
        // biz.
        if(isConfigReady){
            newIPublisherBiz.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onGotoDataReset(Bundle bundle) {
        super.onGotoDataReset(bundle);
        // Same gate as onActivityResult: resets that arrive before the config is bound are not
        // passed to the biz.
        if(isConfigReady){
            newIPublisherBiz.onGotoDataReset(bundle);
        }
    }

    /**
     * Later calls return without doing anything. The refresh button re-runs the config request,
     * and a later success hides the view through the stub.
     */
    private void showErrorPage() {
        if (mErrorViewhasInflated) {
            return;
        }
        View errorView = null;
        errorView = mErrorPage.inflate();
        mErrorViewhasInflated = true;

        Button btnRefresh = (Button) errorView.findViewById(R.id.trip_btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestConfigNetServerless();
            }
        });
    }

    /**
     * Back is always consumed and goes to checkCanCancel. Other keys return false, which reports
     * them as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            checkCanCancel();
            return true;
        }
        return false;
    }

    /**
     * With isCanPublish true, a dialog asks before leaving, with different text for editing (a
     * contentId was passed) or creating. Cancel does nothing. Confirm, like the path without a
     * dialog, notifies the biz through onActivityPopBack before finishing.
     */
    private void checkCanCancel() {
        if (isCanPublish) {
            String text = "";
            if(mContentId != null && !mContentId.isEmpty()){
                text = "亲，您尚未编辑完成，确认离开？";
            }else{
                text = "亲，尚未发布完成，确定离开？";
            }
            mUiHelper.alert("", text, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    },
                    "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (newIPublisherBiz != null) {
                                newIPublisherBiz.onActivityPopBack();
                            }
                            finish();
                        }
                    });
        } else {
            if (newIPublisherBiz != null) {
                newIPublisherBiz.onActivityPopBack();
            }
            finish();
        }
    }

    /**
     * Exposes the biz created in initView; it is null before initView has run.
     */
    public NewIPublisherBiz getnewIPublisherBiz() {
        return newIPublisherBiz;
    }

    /**
     * Inserts the tag into the edit box when a content component was configured, and otherwise
     * does nothing.
     */
    public void setTagName(CustomizationPublisherPostBean.TagBean tagBean) {
        if (customizationEditBoxPlugin != null){
            customizationEditBoxPlugin.insertTag2EditBox(tagBean);
        }
    }


}
