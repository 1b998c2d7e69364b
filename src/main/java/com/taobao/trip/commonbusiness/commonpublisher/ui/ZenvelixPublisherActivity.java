/*
 * Runs a configurable publish screen for notes, destination posts and ratings. On creation it
 * reads the page arguments, then asks a serverless render function for a config. That config's
 * component list decides which plugin views are built into one container, and every plugin shares
 * a single IPublisherBiz. The publish button checks login and then runs checkDataReady across all
 * configured plugins. For note and dest types a server text check runs next; prePareData then
 * walks the same component list again, gathers each plugin's values into a PublisherPostBean and
 * sends it to the serverless post function. Four empty flags, set by plugin callbacks, drive
 * isCanPublish, which decides whether leaving the screen asks for confirmation.
 */
package com.taobao.trip.commonbusiness.commonpublisher.ui;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.navbar.base.ComponentFactory;
import com.zenvelix.commonui.navbar.components.button.ZenvelixIconFontComponent;
import com.taobao.btrip.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublishServerlessPostResponseBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.biz.PublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.events.CommentResultEvent;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTriggerGridListener;
import com.taobao.trip.commonbusiness.commonpublisher.net.PublishContentCheckNet;
import com.taobao.trip.commonbusiness.commonpublisher.net.ServerlessPublisherConfigNet;
import com.taobao.trip.commonbusiness.commonpublisher.net.ServerlessPublisherPostNet;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.BasePlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.CheckedBoxPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.CommodityPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.ConsumePlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.CreditHotelScorePlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.EditBoxPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.EvaluationPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.FeedBackPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.GuideTextPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.LabelsPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.LocationPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.MediaPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.MultiEvaluationPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.ShopScorePlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.SyncPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.TopicPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.TravelTypePlugin;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.ut.mini.internal.UTTeamWork;

import de.greenrobot.event.EventBus;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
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
 * Acts as the media grid's drag listener, so dragging an item swaps the publish bar for a delete
 * zone. As the router's data-reset target, it forwards new page data to publisherBiz once the
 * config has loaded.
 */
public class ZenvelixPublisherActivity extends BaseActivity implements OnTriggerGridListener, OnGotoDataReset {
    private static final String TAG = "ZenvelixPublisherActivity";

    /**
     * Views looked up in initView. They are null until onCreate has called it, so any method that
     * touches them must run after that.
     */
    private RelativeLayout mRootView;
    private LinearLayout mLlContainer;
    private LinearLayout mLlDeleteContainer;
    private LinearLayout mPublishBtnContainer;
    private TextView mTvDeleteText;
    private IconFontTextView mIftvDeleteIcon;

    /**
     * Copied from the page arguments in parseArgs and passed on unchanged to the config and post
     * requests. Each stays null when its argument is missing, and fastjson then leaves the key out
     * of the serialized request map.
     */
    private String mBizType;
    private String mOrderId;
    private String mItemId;
    private String mExtra;
    private NavgationbarView mNavBar;

    /**
     * Config returned by the render function. It stays null until the first successful response,
     * and while it is null checkDataReady returns false, so a publish tap does nothing past the
     * login check.
     */
    private PublisherDataBean dataBean;
    /**
     * One shared business object. It is created in initView and handed to every plugin
     * constructor, and later it receives activity results, data resets and pop-back notices.
     */
    private IPublisherBiz publisherBiz;
    /**
     * Becomes true as soon as any of the four tracked plugins reports user data. It goes back to
     * false only when checkIfNeedBanPublish finds all four empty. checkCanCancel reads it to
     * decide whether to confirm before leaving.
     */
    private boolean isCanPublish;

    /**
     * All four start true. Each flag is flipped only by its own plugin's OnDataChangedListener,
     * and plugin types with no listener never affect isCanPublish.
     */
    private boolean isEvaluationEmpty = true;
    private boolean isMultiEvaluationEmpty = true;
    private boolean isEditBoxEmpty = true;
    private boolean isMediaEmpty = true;

    /**
     * Static, so the value is shared by every instance of this screen and outlives it. parseArgs
     * overwrites it only when a type argument is present; otherwise the default or the last value
     * set stays in use.
     */
    public static String mEditType = "note";
    /**
     * Static spm prefix, rewritten by generateSpmAB to match the edit type. It is added in front
     * of the page spm, the publish and rule click ids and the exposure ids.
     */
    public static String sSpmAB = "181.12716888";
    /**
     * Accepted values of the type argument. note and dest run a text check before posting and send
     * taskId. rate also posts a CommentResultEvent and a result intent once posting succeeds.
     */
    public static final String PUBLISH_TYPE_NOTE = "note";
    public static final String PUBLISH_TYPE_DEST = "dest";
    public static final String PUBLISH_TYPE_RATE = "rate";
    public static final String PUBLISH_TYPE_ORDER = "orderRate";
    public static final String PUBLISH_TYPE_VACATION = "tripRate";

    /**
     * Argument key and values for opening the video picker on entry. Only the exact string "true"
     * together with the note type has any effect in onResume.
     */
    public static final String PUBLISH_GOTO_VIDEO_PARAMS_KEY = "gotovideo";
    public static final String PUBLISH_GOTO_VIDEO_PARAMS_VALUE_TRUE = "true";
    public static final String PUBLISH_GOTO_VIDEO_PARAMS_VALUE_FALSE = "false";
    public String mGotoVideo = PUBLISH_GOTO_VIDEO_PARAMS_VALUE_FALSE;

    /**
     * Shows the publish progress dialog and the leave-confirmation alert. It is created in
     * initView.
     */
    private UIHelper mUiHelper;

    /**
     * Each plugin field is set only when the config holds a component of the matching type, and
     * otherwise stays null. If a type appears twice, the later plugin replaces the field, and
     * every entry of that type in prePareData then reads from that one instance.
     */
    private CheckedBoxPlugin checkedBoxPlugin;

    private TopicPlugin topicPlugin;

    private LabelsPlugin labelsPlugin;

    private GuideTextPlugin guideTextPlugin;

    private FeedBackPlugin feedBackPlugin;
    private CreditHotelScorePlugin creditScorePlugin;

    private EvaluationPlugin evaluationPlugin;

    private EditBoxPlugin editBoxPlugin;

    private MediaPlugin mediaPlugin;

    private ConsumePlugin consumePlugin;

    private SyncPlugin syncPlugin;
    /**
     * Selected topic. It is seeded from the topic argument and changed by setTopicName and
     * deleteSelectTopic; prePareData merges it into the text content and the topic list.
     */
    private String mTopic;
    private String mTaskId;// note/dest type only

    private ShopScorePlugin shopScorePlugin;

    private MultiEvaluationPlugin multiEvaluationPlugin;

    private TravelTypePlugin travelTypePlugin;

    private LocationPlugin locationPlugin;

    private CommodityPlugin commodityPlugin;

    /**
     * Becomes true only after the plugins are built from a successful config. It gates the
     * forwarding of onActivityResult and onGotoDataReset to publisherBiz, so anything that arrives
     * earlier is dropped.
     */
    private boolean isConfigReady;

    /**
     * Stub for the network error page. It is inflated lazily by showErrorPage.
     */
    private ViewStub mErrorPage;

    /**
     * A ViewStub can be inflated only once. This flag stops showErrorPage from inflating a second
     * time when another request fails.
     */
    private boolean mErrorViewhasInflated = false;

    private String isPubSucPop;//为"true"时发布成功后直接关闭页面
    private String mIsFromMerchant = "false"; // 是否商家发布，默认为false
    /**
     * Only the exact value "true" adds isFromTopic to the config request.
     */
    private String mIsFromTopic;
    private String mJumpBackInfo = "";//发布成功后跳走需要带上来源

    /**
     * Public flag read in onResume. While it stays true, each resume of a note screen opened with
     * gotovideo "true" reopens the video picker and hides the root view.
     */
    public boolean isFirstTimeToNoteVideo = true;

    /**
     * Order matters here. parseArgs must fill the fields before the config request reads them, and
     * initView must create publisherBiz and the container before the response callback builds
     * plugins into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exposure tracking is started for this page before the content view is set, so views from
        // the layout can be exposed later.
        UTTeamWork.getInstance().startExpoTrack(this);
        setContentView(R.layout.commonbiz_publisher);
        parseArgs();
        initView();
        requestConfigNetServerless();
    }

    /**
     * Each time the screen resumes, it decides whether to show the editor or to jump to video
     * selection. It also pushes the bizType page property to the tracker on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PUBLISH_TYPE_NOTE.equals(mEditType)) {//try to jump video first time when note type only!
            if (!TextUtils.isEmpty(mGotoVideo) && TextUtils.equals(mGotoVideo, PUBLISH_GOTO_VIDEO_PARAMS_VALUE_TRUE)&&isFirstTimeToNoteVideo) {
                // Opens the video picker and hides the root view, so the empty editor does not
                // show behind the picker. publisherBiz already exists because initView ran in
                // onCreate.
                publisherBiz.openSelectVideoPage();
                mRootView.setVisibility(View.INVISIBLE);
            }else{
                mRootView.setVisibility(View.VISIBLE);
            }
        }else{
            mRootView.setVisibility(View.VISIBLE);
        }
        Map<String, String> params = getBizParams();
        UniApi.getUserTracker().updatePageProperties(this, params);
    }

    /**
     * Reads the string arguments one key at a time, and a field is overwritten only when its key
     * is present. Defaults such as mIsFromMerchant "false" and mJumpBackInfo "" therefore survive
     * missing keys. An exception is logged, and every key after the failing one is left unread.
     */
    private void parseArgs() {
        // 获取页面参数
        Bundle args = getArguments();
        if (args != null) {
            try {
                if (args.getString("type") != null) {
                    mEditType = args.getString("type");
                    // Runs right after the type is read, so the spm prefix matches it. A type that
                    // is not one of the five constants leaves sSpmAB unchanged.
                    generateSpmAB();
                }
                if(args.getString("isFromTopic")!=null)
                mIsFromTopic = args.getString("isFromTopic");

                if(args.getString("isPubSucPop")!=null)
                isPubSucPop = args.getString("isPubSucPop");

                if (args.getString("bizType") != null) {
                    mBizType = args.getString("bizType");
                }
                if (args.getString("itemId") != null) {
                    mItemId = args.getString("itemId");
                }
                if (args.getString("source") != null) {
                    mJumpBackInfo = args.getString("source");
                }
                if (args.getString("taskId") != null) {
                    mTaskId = args.getString("taskId");
                }
                if (args.getString("orderId") != null) {
                    mOrderId = args.getString("orderId");
                }
                if (args.getString("extra") != null) {
                    mExtra = args.getString("extra");
                }
                if (args.getString("fromMerchant") != null) {
                    mIsFromMerchant = args.getString("fromMerchant");
                }
                if (args.getString(PUBLISH_GOTO_VIDEO_PARAMS_KEY) != null) {
                    mGotoVideo = args.getString(PUBLISH_GOTO_VIDEO_PARAMS_KEY);
                }
                if (args.getString("topic") != null) {
                    mTopic = args.getString("topic");
                }
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
            }
        }

    }

    /**
     * Maps the edit type to its spm prefix; note and dest share one value. Null or unknown types
     * return without change, and the static value is kept.
     */
    private void generateSpmAB() {
        if (mEditType == null) {
            return;
        }
        switch (mEditType) {
            case PUBLISH_TYPE_NOTE:
                sSpmAB = "181.14150305";
                break;
            case PUBLISH_TYPE_DEST:
                sSpmAB = "181.14150305";
                break;
            case PUBLISH_TYPE_RATE:
                sSpmAB = "181.12716888";
                break;
            case PUBLISH_TYPE_ORDER:
                sSpmAB = "181.14150293";
                break;
            case PUBLISH_TYPE_VACATION:
                sSpmAB = "181.14649110";
                break;
        }
    }

    /**
     * Looks up the views, builds the nav bar, creates publisherBiz and the UI helper, and wires
     * the publish button. The plugins are not built here; they wait for the config response.
     */
    private void initView() {
        mRootView = findViewById(R.id.rl_root);
        mLlContainer = findViewById(R.id.ll_container);
        mLlDeleteContainer = findViewById(R.id.ll_delete_container);
        mPublishBtnContainer = findViewById(R.id.ll_publish_container);
        mIftvDeleteIcon = findViewById(R.id.iftv_delete_icon);
        mTvDeleteText = findViewById(R.id.tv_delete_text);
        mErrorPage = findViewById(R.id.viewstub_net_error);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        initNavBar();
        publisherBiz = new PublisherBiz(this);
        mUiHelper = new UIHelper(this);
        // Publish flow. The tap is logged first. Without login, the login flow starts and the tap
        // is dropped, so the user must tap again. checkDataReady then stops at the first plugin
        // that is not ready, after which the request is either posted directly or sent through the
        // text check.
        mPublishBtnContainer.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        Map<String, String> params = getBizParams();
                        UniApi.getUserTracker().uploadClickProps(v, "publish", params, sSpmAB + ".publish.d0");


                        // The click is logged before the login check, so taps by logged-out users
                        // are counted too.
                        if (!UniApi.getLogin().hasLogin()) {
                            UniApi.getLogin().login(true);
                            return;
                        }
                        if (checkDataReady()) {
                            if (PUBLISH_TYPE_NOTE.equals(mEditType) || PUBLISH_TYPE_DEST.equals(mEditType)) {//目的地和游记：先检查文本内容
                                // For note and dest, nothing is sent and no message is shown when
                                // there is no text plugin or its text is empty, even after
                                // checkDataReady has passed.
                                if (editBoxPlugin != null && !TextUtils.isEmpty(editBoxPlugin.getTextContent())) {
                                    checkTextContentAndPublish(editBoxPlugin.getTextContent());
                                }
                            } else {
                                postData2NetServerless(prePareData());
                            }
                        }


                    }
                }
        );

        // Records an exposure of the publish button under the same id that its click uses.
        ExposureLoggingUtil.exposureLogging(mPublishBtnContainer, sSpmAB + ".publish.d0");
    }

    /**
     * The nav bar back button goes through checkCanCancel, the same path as the hardware back key,
     * so the leave confirmation applies to both.
     */
    private void initNavBar() {
        mNavBar = findViewById(R.id.commonbiz_publisher_navigationbar);
        mNavBar.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
        mNavBar.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                checkCanCancel();
            }
        });
        isCanPublish = false;
        // Raises the nav bar above its siblings in the root layout, so the plugin container cannot
        // cover it.
        mNavBar.bringToFront();
    }

    /**
     * Asks the render function for the screen config. It runs once from onCreate and again each
     * time the error page's refresh button is tapped. On success it either opens the redirect page
     * or sets the title and builds the plugins. System errors and business errors both show the
     * error page.
     */
    private void requestConfigNetServerless() {
        ServerlessPublisherConfigNet.ServerlessPublisherConfigRequest request = new ServerlessPublisherConfigNet.ServerlessPublisherConfigRequest();
        request.fcId = "279679810683501249";
        request.fcGroup = "fc-fl-publish";
        request.fcName = "fc-render";
        // Sent as a literal string and passed along as is.
        request.fcConfig = "{disasterRecover: true, timeout: 5000}";

        // Map values may be null. fastjson leaves null values out by default, so with type "rate",
        // orderId "123" and no itemId or bizType, fcData carries only type, orderId and
        // fromMerchant.
        Map<String, String> fcDataMap = new HashMap<>(5);
        fcDataMap.put("type", mEditType);
        fcDataMap.put("itemId", mItemId);
        fcDataMap.put("bizType", mBizType);
        fcDataMap.put("orderId", mOrderId);
        if (mIsFromTopic != null && mIsFromTopic.equals("true")) {
            fcDataMap.put("isFromTopic", "true");
        }
        // taskId is sent only for the note and dest types, matching the post request.
        if (PUBLISH_TYPE_NOTE.equals(mEditType) || PUBLISH_TYPE_DEST.equals(mEditType)) {
            fcDataMap.put("taskId", mTaskId);
        }
        fcDataMap.put("fromMerchant", mIsFromMerchant);
        request.fcData = JSON.toJSONString(fcDataMap);

        CommonRemoteBusiness.createRequest(request)
                .addListener(
                        new IRemoteBaseListener() {
                            @Override
                            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                                showErrorPage();
                            }

                            @Override
                            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                                // Once the stub has been inflated, ViewStub passes visibility on
                                // to the inflated view, so a retry that succeeds hides the error
                                // page again.
                                mErrorPage.setVisibility(View.GONE);
                                if (baseOutDo instanceof ServerlessPublisherConfigNet.ServerlessPublisherConfigResponse) {
                                    ServerlessPublisherConfigNet.ServerlessPublisherConfigResponse configResponse = (ServerlessPublisherConfigNet.ServerlessPublisherConfigResponse) baseOutDo;
                                    if (configResponse.getData() != null) {
                                        // Replaces any earlier config. prePareData and
                                        // checkDataReady both read this object at publish time.
                                        dataBean = configResponse.getData().result;
                                        // A redirect URL sends the user to the web page with that
                                        // url. finish() does not return from this method, so the
                                        // title and plugins below are still built on the finishing
                                        // screen.
                                        if (!TextUtils.isEmpty(dataBean.getRedirectUrl())) {
                                            Bundle args = new Bundle();
                                            args.putString("url", dataBean.getRedirectUrl());
                                            UniApi.getNavigator().openPage(ZenvelixPublisherActivity.this, "zenvelix://act_webview", args);
                                            finish();
                                        }
                                        // The title is set first, then the plugins are built, and
                                        // only then is isConfigReady set. Results forwarded after
                                        // that point find their plugins already in place.
                                        setData2TitleBar(dataBean);
                                        createPluginsAndBindData(dataBean.getComponents());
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
                        }
                ).call(ServerlessPublisherConfigNet.ServerlessPublisherConfigResponse.class);
    }

    /**
     * 根据配置数据，设置标题和规则入口到标题栏上
     */
    private void setData2TitleBar(PublisherDataBean data) {
        // The title always comes from the config. The help icon is added only when noticeUrl is
        // non-empty; its tap logs a rule click and opens that URL through JumpUtils.
        mNavBar.setTitle(data.getTitle());
        if (!TextUtils.isEmpty(data.getNoticeUrl())) {
            ExposureLoggingUtil.exposureLogging(mNavBar, sSpmAB + ".rule.d0");
            ZenvelixIconFontComponent rightZenvelixButtonComponent = ComponentFactory.createIconFontComponent(this)
                    .setText(R.string.icon_bangzhu);

            rightZenvelixButtonComponent.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Map<String, String> params = getBizParams();
                    UniApi.getUserTracker().uploadClickProps(v, "rule", params, sSpmAB + ".rule.d0");

                    JumpUtils.jumpbyUrl(ZenvelixPublisherActivity.this, data.getNoticeUrl(), null);
                }
            });
            mNavBar.setRightComponent(rightZenvelixButtonComponent);
        }
    }


    /**
     * 根据配置数据创建相应的插件并绑定数据
     *
     * @param componentList 返回的server数据
     */
    private void createPluginsAndBindData(List<PublisherDataBean.ComponentsBean> componentList) {
        // An empty or null list returns here, so the bottom spacer is not added either.
        if (CollectionUtils.isEmpty(componentList)) {
            return;
        }
        // Plugins are built in config order. Types this switch does not know fall through to
        // default and create nothing, and prePareData and checkDataReady ignore them as well.
        for (int i = 0; i < componentList.size(); i++) {
            // Entries that are null or have no type are skipped here. prePareData and
            // checkDataReady skip them in the same way.
            if (componentList.get(i) == null || componentList.get(i).getType() == null) {
                continue;
            }
            switch (componentList.get(i).getType()) {
                case "text":
                    // The listener is attached before bindData, so any callback fired while
                    // binding already updates the flags. The text plugin is also registered on
                    // publisherBiz, as the location and itemIds plugins are.
                    editBoxPlugin = new EditBoxPlugin(mLlContainer, publisherBiz,mEditType);
                    editBoxPlugin.setOnDataChangedListener(new OnDataChangedListener() {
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
                    editBoxPlugin.bindData(componentList.get(i));
                    publisherBiz.setEditBoxPlugin(editBoxPlugin);
                    break;
                case "anonymous":
                    checkedBoxPlugin = new CheckedBoxPlugin(mLlContainer, publisherBiz);
                    checkedBoxPlugin.bindData(componentList.get(i));
                    break;
                case "tagInfo":
                    labelsPlugin = new LabelsPlugin(mLlContainer, publisherBiz);
                    labelsPlugin.bindData(componentList.get(i));
                    break;
                case "textInfo":
                    guideTextPlugin = new GuideTextPlugin(mLlContainer, publisherBiz);
                    guideTextPlugin.bindData(componentList.get(i));
                    break;
                case "picVideo":
                    // The media plugin is the only one given the activity itself. It needs this
                    // both as a context and as the drag listener set just below.
                    mediaPlugin = new MediaPlugin(this, mLlContainer, publisherBiz);
                    mediaPlugin.setOnDataChangedListener(new OnDataChangedListener() {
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
                    // Drag and delete gestures in the media grid call back into onTriggerDrag,
                    // onTriggerOutOfDrag, onTriggerDelete and onTriggerOutOfDelete.
                    mediaPlugin.setOnTriggerMediaGridListener(this);
                    mediaPlugin.bindData(componentList.get(i));
                    break;
                case "userRightScore":
                    feedBackPlugin = new FeedBackPlugin(mLlContainer, publisherBiz);
                    feedBackPlugin.bindData(componentList.get(i));
                    break;
                case "topic":
                    topicPlugin = new TopicPlugin(mLlContainer, publisherBiz);
                    topicPlugin.bindData(componentList.get(i));
                    // After the config is bound, the topic from the page arguments is shown; it
                    // may be null.
                    topicPlugin.bindTopicData(mTopic);
                    break;
                case "score":
                    evaluationPlugin = new EvaluationPlugin(mLlContainer, publisherBiz);
                    evaluationPlugin.setOnDataChangedListener(new OnDataChangedListener() {
                        @Override
                        public void onGetUserData() {
                            isCanPublish = true;
                            isEvaluationEmpty = false;
                        }

                        @Override
                        public void onDataBeDeleted() {
                            isEvaluationEmpty = true;
                            checkIfNeedBanPublish();
                        }
                    });
                    evaluationPlugin.bindData(componentList.get(i));
                    break;
                case "creditScore":
                    creditScorePlugin = new CreditHotelScorePlugin(mLlContainer, publisherBiz);
                    creditScorePlugin.bindData(componentList.get(i));
                    break;
                case "consume":
                    consumePlugin = new ConsumePlugin(mLlContainer, publisherBiz);
                    consumePlugin.bindData(componentList.get(i));
                    break;
                case "sync":
                    syncPlugin = new SyncPlugin(mLlContainer, publisherBiz);
                    syncPlugin.bindData(componentList.get(i));
                    break;
                case "sellerScore":
                    shopScorePlugin = new ShopScorePlugin(mLlContainer, publisherBiz);
                    shopScorePlugin.bindData(componentList.get(i));
                    break;
                case "scoreList":
                    multiEvaluationPlugin = new MultiEvaluationPlugin(mLlContainer, publisherBiz);
                    multiEvaluationPlugin.setOnDataChangedListener(new OnDataChangedListener() {
                        @Override
                        public void onGetUserData() {
                            isCanPublish = true;
                            isMultiEvaluationEmpty = false;
                        }

                        @Override
                        public void onDataBeDeleted() {
                            isMultiEvaluationEmpty = true;
                            checkIfNeedBanPublish();
                        }
                    });
                    multiEvaluationPlugin.bindData(componentList.get(i));
                    break;
                case "rateCategory":
                    travelTypePlugin = new TravelTypePlugin(mLlContainer, publisherBiz);
                    travelTypePlugin.bindData(componentList.get(i));
                    break;
                case "location":
                    locationPlugin = new LocationPlugin(mLlContainer, publisherBiz);
                    locationPlugin.bindData(componentList.get(i));
                    publisherBiz.setLocationPlugin(locationPlugin);
                    break;
                case "itemIds":
                    commodityPlugin = new CommodityPlugin(mLlContainer, publisherBiz);
                    commodityPlugin.bindData(componentList.get(i));
                    publisherBiz.setCommodityPlugin(commodityPlugin);
                    break;
                default:
                    break;
            }
        }
        // Appends 60dp of empty space after the last plugin. That is the same height the delete
        // bar slides by in onTriggerDrag.
        View view = new View(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(this, 60));
        view.setLayoutParams(layoutParams);
        mLlContainer.addView(view);
    }

    /**
     * 编辑框/打分/多项打分/图片视频插件的内容都为空时，就不能发布了
     */
    private void checkIfNeedBanPublish() {
        // Example: the user types text and adds an image, so the edit and media flags are both
        // false. Deleting the text makes the edit flag true, but media is still false, so
        // isCanPublish stays true. Removing the image as well makes all four true, and
        // isCanPublish becomes false.
        if (isEditBoxEmpty && isEvaluationEmpty && isMediaEmpty && isMultiEvaluationEmpty) {
            isCanPublish = false;
        }
    }

    /**
     * 在有编辑框的情况下点击发布提交文字合法性校验
     */
    private void checkTextContentAndPublish(String content) {
        // The text is posted to the content check service. A passing result builds and sends the
        // post. A failing result shows the server's errMsg, or a default message when errMsg is
        // empty. No progress dialog is shown during this check; it appears only once
        // postData2NetServerless runs.
        PublishContentCheckNet.Request checkRequest = new PublishContentCheckNet.Request();
        checkRequest.content = content;

        CommonRemoteBusiness.createRequest(checkRequest)
                .setMethod(MethodEnum.POST)
                .addListener(new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        publisherBiz.popToast("发布失败");
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        // The response is cast straight to the check response type and read
                        // without a null guard.
                        PublishContentCheckNet.ContentCheckResponse checkResponse = ((PublishContentCheckNet.Response) baseOutDo).getData();
                        if (checkResponse.result) {//文字合法
                            postData2NetServerless(prePareData());
                        } else {
                            if (!TextUtils.isEmpty(checkResponse.errMsg)) {//根据返回结果，弹窗
                                publisherBiz.popToast(checkResponse.errMsg);
                            } else {
                                publisherBiz.popToast("文字中有不合法文字，请编辑后重新发布");
                            }
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        publisherBiz.popToast("发布失败");
                    }
                })
                .call(PublishContentCheckNet.Response.class);
    }

    /**
     * Sends the collected data to the post function. baseInfo and components are serialized first
     * and then put inside the fcData JSON, so they arrive as JSON strings within JSON. Every
     * callback dismisses the progress dialog, and the outcome is shown as a toast, a navigation or
     * a finish.
     */
    private void postData2NetServerless(final PublisherPostBean postData) {
        ServerlessPublisherPostNet.ServerlessPublisherPostRequest request = new ServerlessPublisherPostNet.ServerlessPublisherPostRequest();
        request.fcId = "279679810683501249";
        request.fcGroup = "fc-fl-publish";
        request.fcName = "fc-post";

        // Values may be null. fastjson drops null map values, so a missing mExtra or orderId
        // simply leaves that key out.
        Map<String, String> fcDataMap = new HashMap<>(10);
        fcDataMap.put("postType", mEditType);
        fcDataMap.put("bizType", mBizType);
        fcDataMap.put("orderId", mOrderId);
        fcDataMap.put("itemId", mItemId);
        // When no location was cached, baseInfo is null, and fastjson turns it into the
        // four-character string "null", which stays in the map.
        fcDataMap.put("baseInfo", JSON.toJSONString(postData.baseInfo));
        fcDataMap.put("components", JSON.toJSONString(postData.componentData));
        fcDataMap.put("ext", mExtra);
        fcDataMap.put("fromMerchant", mIsFromMerchant);
        if (PUBLISH_TYPE_NOTE.equals(mEditType) || PUBLISH_TYPE_DEST.equals(mEditType)) {
            fcDataMap.put("taskId", mTaskId);
        }
        request.fcData = JSON.toJSONString(fcDataMap);
        CommonRemoteBusiness.createRequest(request)
                .setMethod(MethodEnum.POST)
                .addListener(new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        // System and business errors both go through onPostFinish, which closes
                        // the dialog and shows the response's retMsg.
                        onPostFinish(mtopResponse.getRetMsg());
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        if (mUiHelper != null) {
                            mUiHelper.dismissProgressDialog();
                        }
                        if (baseOutDo instanceof ServerlessPublisherPostNet.ServerlessPublisherPostResponse) {
                            PublishServerlessPostResponseBean configNetData = ((ServerlessPublisherPostNet.ServerlessPublisherPostResponse) baseOutDo).getData();
                            // For rate posts, the success event is posted and RESULT_OK with
                            // publishCommentResult true is set before any finish. This happens
                            // whether or not result is present.
                            if (PUBLISH_TYPE_RATE.equals(mEditType)) {
                                EventBus.getDefault().post(new CommentResultEvent(true));
                                Intent intent = new Intent();
                                intent.putExtra("publishCommentResult", true);//回传发布成功
                                setResult(RESULT_OK, intent);//设置setResult应该在finish()调用之前，否则无效。
                            }
                            // When result is null, the dialog is already closed and the screen
                            // stays open with no message.
                            if (configNetData.result != null) {
                                // isPubSucPop "true" closes the screen right away. Otherwise a
                                // non-empty jumpUrl logs success_leave, opens the URL and
                                // finishes; with an empty jumpUrl the screen stays open.
                                if(isPubSucPop!=null&&isPubSucPop.equals("true")){
                                    finish();
                                }else{//点评等由默认的发布成功跳转
                                if (!TextUtils.isEmpty(configNetData.result.jumpUrl)) {
                                    Map<String, String> params = getBizParams();

                                    UniApi.getUserTracker().trackCommitEvent("success_leave", null, params);

                                    // The source is appended with "&". For example, a jumpUrl of
                                    // "p?id=1" with source "home" becomes "p?id=1&source=home",
                                    // and an empty source leaves a bare "&source=" at the end.
                                    String jumpUrl = configNetData.result.jumpUrl + "&source=" + mJumpBackInfo;
                                    JumpUtils.jumpbyUrl(ZenvelixPublisherActivity.this, jumpUrl, null);
                                    finish();
                                }}
                                // msgInfo is shown even when finish() has just been called above.
                                if (!TextUtils.isEmpty(configNetData.result.msgInfo)) {
                                    onPostFinish(configNetData.result.msgInfo);
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        onPostFinish(mtopResponse.getRetMsg());
                    }
                }).call(ServerlessPublisherPostNet.ServerlessPublisherPostResponse.class);

        // Shown right after the request is handed off; each of the three callbacks dismisses it.
        if (mUiHelper != null) {
            mUiHelper.showProgressDialog("发布中...");
        }
    }

    /**
     * A one-entry map whose bizType key holds mEditType, the page type, and not mBizType. It is
     * attached to click logs, page properties and the success event.
     */
    private Map<String, String> getBizParams() {
        Map<String, String> params = new HashMap<>(1);

        params.put("bizType", mEditType);

        return params;
    }

    /**
     * The null checks allow this to be called from any callback. A null msg is passed on to
     * popToast unchanged.
     */
    private void onPostFinish(String msg) {
        if (mUiHelper != null) {
            mUiHelper.dismissProgressDialog();
        }
        if (publisherBiz != null) {
            publisherBiz.popToast(msg);
        }
    }

    /**
     * Builds the post payload. baseInfo comes from LocationManager's cached location and stays
     * null when there is none. Then, for each component in config order, it reads the matching
     * plugin's id_2, key and values into one ComponentDataBean. textInfo and topic add nothing.
     */
    private PublisherPostBean prePareData() {
        PublisherPostBean postData = new PublisherPostBean();

        LocationVO locationInfo = LocationManager.getInstance().getLocation();
        if (locationInfo != null) {
            PublisherPostBean.BaseInfoBean baseInfo = new PublisherPostBean.BaseInfoBean();
            baseInfo.address = locationInfo.getAddress();
            baseInfo.latitude = locationInfo.getLatitude();
            baseInfo.longitude = locationInfo.getLongtitude();
            postData.baseInfo = baseInfo;
        }

        List<PublisherPostBean.ComponentDataBean> componentData = new ArrayList<>();

        // With no config, this returns before componentData is assigned, so the bean's
        // componentData keeps its default value and never gets the empty list.
        if (dataBean == null || dataBean.getComponents() == null) {
            return postData;
        }

        for (int i = 0; i < dataBean.getComponents().size(); i++) {
            // Entries that are null or have no type are skipped, as in createPluginsAndBindData.
            if (dataBean.getComponents().get(i) == null || dataBean.getComponents().get(i).getType() == null) {
                continue;
            }
            switch (dataBean.getComponents().get(i).getType()) {
                case "text":
                    PublisherPostBean.ComponentDataBean editBox = new PublisherPostBean.ComponentDataBean();
                    editBox.id = editBoxPlugin.id_2;
                    editBox.key = editBoxPlugin.key;
                    editBox.type = "text";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesTextInput = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    // The text is merged with the current topic by the plugin. The topic list sent
                    // next to it holds zero entries or one.
                    propertiesTextInput.content = editBoxPlugin.getMergedString(mTopic);
                    List<String> topics = new ArrayList<>();
                    if (!TextUtils.isEmpty(mTopic)) {
                        topics.add(mTopic);
                    }
                    propertiesTextInput.topic = topics;
                    editBox.properties = propertiesTextInput;
                    componentData.add(editBox);
                    break;
                case "tagInfo":
                    PublisherPostBean.ComponentDataBean labels = new PublisherPostBean.ComponentDataBean();
                    labels.id = labelsPlugin.id_2;
                    labels.key = labelsPlugin.key;
                    labels.type = "tagInfo";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesLabels = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    propertiesLabels.tagList = labelsPlugin.getLabels();
                    labels.properties = propertiesLabels;
                    componentData.add(labels);
                    break;
                case "textInfo":
                    break;
                case "picVideo":
                    PublisherPostBean.ComponentDataBean picVideo = new PublisherPostBean.ComponentDataBean();
                    picVideo.id = mediaPlugin.id_2;
                    picVideo.key = mediaPlugin.key;
                    picVideo.type = "picVideo";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesPicVideo = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    propertiesPicVideo.imageList = mediaPlugin.getImages();
                    propertiesPicVideo.videoList = mediaPlugin.getVideo();
                    picVideo.properties = propertiesPicVideo;
                    componentData.add(picVideo);
                    break;
                case "userRightScore":
                    PublisherPostBean.ComponentDataBean scoreList = new PublisherPostBean.ComponentDataBean();
                    scoreList.id = feedBackPlugin.id_2;
                    scoreList.key = feedBackPlugin.key;
                    scoreList.type = "userRightScore";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesScoreList = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    propertiesScoreList.scoreDetailList = feedBackPlugin.getData();
                    scoreList.properties = propertiesScoreList;
                    componentData.add(scoreList);
                    break;
                case "score":
                    PublisherPostBean.ComponentDataBean score = new PublisherPostBean.ComponentDataBean();
                    score.id = evaluationPlugin.id_2;
                    score.key = evaluationPlugin.key;
                    score.type = "score";
                    PublisherPostBean.ComponentDataBean.PropertiesBean evaluationProperties = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    // The main score is sent doubled, so 4 becomes 8, formatted by String.valueOf
                    // for the field's type.
                    evaluationProperties.score = String.valueOf(evaluationPlugin.currentMainScore * 2);
                    evaluationProperties.scoreDetailList = evaluationPlugin.subScores;
                    score.properties = evaluationProperties;
                    componentData.add(score);
                    break;
                case "topic":
                    break;
                case "creditScore":
                    PublisherPostBean.ComponentDataBean creditScore = new PublisherPostBean.ComponentDataBean();
                    creditScore.id = creditScorePlugin.id_2;
                    creditScore.key = creditScorePlugin.key;
                    creditScore.type = "creditScore";
                    PublisherPostBean.ComponentDataBean.PropertiesBean creditScoreProperties = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    creditScoreProperties.score = String.valueOf(creditScorePlugin.score);
                    creditScoreProperties.dimensionId = creditScorePlugin.dimensionId;
                    creditScoreProperties.dimensionName = creditScorePlugin.dimensionName;
                    creditScore.properties = creditScoreProperties;
                    // An unscored credit component, with score 0 or less, is left out of the
                    // payload completely.
                    if (creditScorePlugin.score > 0) {
                        componentData.add(creditScore);
                    }
                    break;
                case "consume":
                    PublisherPostBean.ComponentDataBean consume = new PublisherPostBean.ComponentDataBean();
                    consume.id = consumePlugin.id_2;
                    consume.key = consumePlugin.key;
                    consume.type = "consume";
                    PublisherPostBean.ComponentDataBean.PropertiesBean consumeProperties = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    // A cost of 0 leaves cost null, so the consume component is still sent, but
                    // with no cost in its properties.
                    if (consumePlugin.cost != 0) {
                        consumeProperties.cost = String.valueOf(consumePlugin.cost);
                    }
                    consume.properties = consumeProperties;
                    componentData.add(consume);
                    break;
                case "sync":
                    PublisherPostBean.ComponentDataBean sync = new PublisherPostBean.ComponentDataBean();
                    sync.id = syncPlugin.id_2;
                    sync.key = syncPlugin.key;
                    sync.type = "sync";
                    PublisherPostBean.ComponentDataBean.PropertiesBean syncProperties = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    // Sent as the string form of the flag, for example "true" or "false".
                    syncProperties.sync = String.valueOf(syncPlugin.isSync);
                    sync.properties = syncProperties;
                    componentData.add(sync);
                    break;
                case "sellerScore":
                    PublisherPostBean.ComponentDataBean sellerScore = new PublisherPostBean.ComponentDataBean();
                    sellerScore.id = shopScorePlugin.id_2;
                    sellerScore.key = shopScorePlugin.key;
                    sellerScore.type = "sellerScore";
                    PublisherPostBean.ComponentDataBean.PropertiesBean sellerScoreProperties = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    sellerScoreProperties.scoreDetailList = shopScorePlugin.subScores;
                    sellerScore.properties = sellerScoreProperties;
                    componentData.add(sellerScore);
                    break;
                case "anonymous":
                    PublisherPostBean.ComponentDataBean checkBoxSelect = new PublisherPostBean.ComponentDataBean();
                    checkBoxSelect.id = checkedBoxPlugin.id_2;
                    checkBoxSelect.key = checkedBoxPlugin.key;
                    checkBoxSelect.type = "anonymous";
                    PublisherPostBean.ComponentDataBean.PropertiesBean checkBoxSelectProperties = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    checkBoxSelectProperties.checked = String.valueOf(checkedBoxPlugin.isChecked);
                    checkBoxSelect.properties = checkBoxSelectProperties;
                    componentData.add(checkBoxSelect);
                    break;
                case "scoreList":
                    PublisherPostBean.ComponentDataBean scoreList1 = new PublisherPostBean.ComponentDataBean();
                    scoreList1.id = multiEvaluationPlugin.id_2;
                    scoreList1.key = multiEvaluationPlugin.key;
                    scoreList1.type = "scoreList";
                    PublisherPostBean.ComponentDataBean.PropertiesBean scoreList1Properties = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    scoreList1Properties.scoreDetailList = multiEvaluationPlugin.subScores;
                    scoreList1.properties = scoreList1Properties;
                    componentData.add(scoreList1);
                    break;
                case "rateCategory":
                    PublisherPostBean.ComponentDataBean rateCategory = new PublisherPostBean.ComponentDataBean();
                    rateCategory.id = travelTypePlugin.id_2;
                    rateCategory.key = travelTypePlugin.key;
                    rateCategory.type = "rateCategory";
                    PublisherPostBean.ComponentDataBean.PropertiesBean rateCategoryProperties = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    rateCategoryProperties.tagList = travelTypePlugin.getTravelTag();
                    rateCategory.properties = rateCategoryProperties;
                    componentData.add(rateCategory);
                    break;
                case "location":
                    // The location component is added only when the plugin reports ready data;
                    // otherwise it is left out, whether it is required or not.
                    if (locationPlugin.checkDataReady()) {
                        PublisherPostBean.ComponentDataBean location = new PublisherPostBean.ComponentDataBean();
                        location.id = locationPlugin.id_2;
                        location.key = locationPlugin.key;
                        location.type = "location";
                        PublisherPostBean.ComponentDataBean.PropertiesBean locationProperties = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                        locationProperties.address = locationPlugin.poiName;
                        locationProperties.cityName = locationPlugin.poiCityName;
                        locationProperties.locationInfo = locationPlugin.locationInfo;
                        location.properties = locationProperties;
                        componentData.add(location);
                    }
                    break;
                case "itemIds":
                    PublisherPostBean.ComponentDataBean itemCommodity = new PublisherPostBean.ComponentDataBean();
                    itemCommodity.id = commodityPlugin.id_2;
                    itemCommodity.key = commodityPlugin.key;
                    itemCommodity.type = "itemIds";
                    PublisherPostBean.ComponentDataBean.PropertiesBean itemCommodityProperties = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    itemCommodityProperties.itemIds = commodityPlugin.commodityIds;
                    itemCommodity.properties = itemCommodityProperties;
                    componentData.add(itemCommodity);
                    break;
            }
        }
        postData.componentData = componentData;

        return postData;
    }

    /**
     * Returns false before any config has arrived. Otherwise it checks the plugin behind each
     * configured type in order and stops at the first failure, so at most one message appears.
     * Example: with components [text, picVideo] and media still uploading, it fails at text with
     * no message, even when the text is ready.
     */
    private boolean checkDataReady() {
        if (dataBean == null || dataBean.getComponents() == null) {
            return false;
        }

        for (int i = 0; i < dataBean.getComponents().size(); i++) {
            if (dataBean.getComponents().get(i) == null) {
                continue;
            }
            String type = dataBean.getComponents().get(i).getType();
            // Entries with no type are skipped, in the same way as in prePareData.
            if (type == null) {
                continue;
            }
            switch (type) {
                case "text":
                    if (!checkPluginDataReady(editBoxPlugin)) {
                        return false;
                    }
                    break;
                case "anonymous":
                    if (!checkPluginDataReady(checkedBoxPlugin)) {
                        return false;
                    }
                    break;
                case "tagInfo":
                    if (!checkPluginDataReady(labelsPlugin)) {
                        return false;
                    }
                    break;
                case "textInfo":
                    if (!checkPluginDataReady(guideTextPlugin)) {
                        return false;
                    }
                    break;
                case "picVideo":
                    if (!checkPluginDataReady(mediaPlugin)) {
                        return false;
                    }
                    break;
                case "userRightScore":
                    if (!checkPluginDataReady(feedBackPlugin)) {
                        return false;
                    }
                    break;
                case "topic":
                    if (!checkPluginDataReady(topicPlugin)) {
                        return false;
                    }
                    break;
                case "score":
                    if (!checkPluginDataReady(evaluationPlugin)) {
                        return false;
                    }
                    break;
                case "creditScore":
                    if (!checkPluginDataReady(creditScorePlugin)) {
                        return false;
                    }
                    break;
                case "consume":
                    if (!checkPluginDataReady(consumePlugin)) {
                        return false;
                    }
                    break;
                case "sync":
                    if (!checkPluginDataReady(syncPlugin)) {
                        return false;
                    }
                    break;
                case "sellerScore":
                    if (!checkPluginDataReady(shopScorePlugin)) {
                        return false;
                    }
                    break;
                case "scoreList":
                    if (!checkPluginDataReady(multiEvaluationPlugin)) {
                        return false;
                    }
                    break;
                case "rateCategory":
                    if (!checkPluginDataReady(travelTypePlugin)) {
                        return false;
                    }
                    break;
                case "location":
                    if (!checkPluginDataReady(locationPlugin)) {
                        return false;
                    }
                    break;
                case "itemIds":
                    if (!checkPluginDataReady(commodityPlugin)) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * 必填插件数据未就绪时弹窗提示并不提交；媒体仍在上传时也不提交
     */
    private boolean checkPluginDataReady(BasePlugin plugin) {
        // A required plugin without ready data shows its own reason. An optional plugin passes
        // however empty it is.
        if (plugin.getIsRequired() && !plugin.checkDataReady()) {
            publisherBiz.popToast(plugin.dataNoReadyReason());
            return false;
        }

        // This runs for every plugin checked, so while any media upload is in progress every
        // publish tap stops here, with no message shown.
        if (mediaPlugin != null && mediaPlugin.isMediaUploading()) {
            return false;
        }
        return true;
    }

    /**
     * -------------------------------------------------------
     * 以下是活动页面需要实现的接口
     */
    @Override
    public String getPageName() {
        // Page name reported to the base activity for tracking.
        return "common_publish";
    }

    /**
     * Built from the current sSpmAB each time it is called, so it depends on generateSpmAB having
     * run during parseArgs.
     */
    @Override
    public String getPageSpmCnt() {
        return sSpmAB + ".0.0";
    }

    /**
     * 设置话题名称并刷新话题插件
     */
    public void setTopicName(String name) {
        // mTopic also feeds prePareData, so the topic set here is merged into the text content and
        // the topic list at publish time.
        mTopic = name;
        if (topicPlugin != null) {
            topicPlugin.bindTopicData(name);
        }
    }

    /**
     * 清除已选话题
     */
    public void deleteSelectTopic() {
        // Once cleared, the post sends the text without a topic and an empty topic list.
        mTopic = null;
        if (topicPlugin != null) {
            topicPlugin.bindTopicData(null);
        }
    }

    /**
     * Slides the delete bar up from 60dp below into place over 200ms, shows it, and hides the
     * publish button in its place.
     */
    @Override
    public void onTriggerDrag() {
        ObjectAnimator.ofFloat(mLlDeleteContainer, "translationY", UIUtils.dip2px(this, 60), 0).setDuration(200).start();
        mLlDeleteContainer.setVisibility(View.VISIBLE);
        mPublishBtnContainer.setVisibility(View.GONE);
    }

    /**
     * Slides the delete bar back down by 60dp over 200ms and shows the publish button again. The
     * delete bar's visibility is left unchanged.
     */
    @Override
    public void onTriggerOutOfDrag() {
        ObjectAnimator.ofFloat(mLlDeleteContainer, "translationY", 0, UIUtils.dip2px(this, 60)).setDuration(200).start();
        mPublishBtnContainer.setVisibility(View.VISIBLE);
    }

    /**
     * While the dragged item is over the delete zone, the bar is dimmed and its icon and text
     * switch to a release-to-delete prompt.
     */
    @Override
    public void onTriggerDelete() {
        mLlDeleteContainer.setAlpha(0.6f);
        mIftvDeleteIcon.setText(R.string.icon_shanchu2);
        mTvDeleteText.setText("松手即可删除");
    }

    /**
     * Restores the full opacity, icon and drag hint that onTriggerDelete changed.
     */
    @Override
    public void onTriggerOutOfDelete() {
        mLlDeleteContainer.setAlpha(1.0f);
        mIftvDeleteIcon.setText(R.string.icon_shanchu);
        mTvDeleteText.setText("拖动到此处删除");
    }

    /**
     * Results are always passed to the base activity. They reach publisherBiz only after the
     * plugins exist, and results that arrive before the config are not replayed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isConfigReady) {
            publisherBiz.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Same gate as onActivityResult: reset data reaches publisherBiz only once the config has
     * built the plugins.
     */
    @Override
    public void onGotoDataReset(Bundle params) {
        super.onGotoDataReset(params);
        if (isConfigReady) {
            publisherBiz.onGotoDataReset(params);
        }
    }

    /**
     * Inflates the error page on the first failure and wires its refresh button to request the
     * config again. Later calls return at once because of mErrorViewhasInflated.
     */
    private void showErrorPage() {
        if (mErrorViewhasInflated) {
            return;
        }
        View errorPage = mErrorPage.inflate();//展开错误页ViewStub
        mErrorViewhasInflated = true;
        Button mCreateRefreshButton = errorPage.findViewById(R.id.trip_btn_refresh);
        mCreateRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestConfigNetServerless();
            }
        });
    }

    /**
     * Back is always consumed and routed to checkCanCancel. Every other key returns false without
     * calling super, so this override performs no default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkCanCancel();
            return true;
        }

        return false;
    }

    /**
     * 已有用户输入时，离开前弹窗确认
     */
    private void checkCanCancel() {
        // Asks for confirmation only when isCanPublish is true. Since that flag follows just the
        // text, media, score and score-list plugins, input in other plugins such as labels leaves
        // without a prompt. Cancel closes the dialog and does nothing else; confirm, like the
        // direct path, tells publisherBiz before finishing.
        if (isCanPublish) {
            mUiHelper.alert("", "亲，尚未发布完成，确定离开？", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, "确认", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (publisherBiz != null) {
                                        publisherBiz.onActivityPopBack();
                                    }
                                    ZenvelixPublisherActivity.this.finish();
                                }
                            }
            );

        } else {
            if (publisherBiz != null) {
                publisherBiz.onActivityPopBack();
            }
            finish();
        }

    }

    /**
     * Returns null until initView has run in onCreate.
     */
    public IPublisherBiz getPublisherBiz() {
        return publisherBiz;
    }
}
