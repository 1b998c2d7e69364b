/*
 * Shows a rounded, dimmed overlay for one feed item with "dislike this", "dislike them" and
 * optional "find same" actions. show stores the item id, jump info and model id and makes the
 * panel visible. A dislike choice removes the model from the container engine, logs a click, sends
 * the feedback request on a background executor and detaches the panel. Tapping the panel itself
 * only detaches it. setContainerEngine and setPageNameAndSpmAb must be called before show, since
 * tracking and model removal read those fields.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.guesslikev2.extentions.utils.JimManualExposureUtils;
import com.taobao.trip.fliggydinamicx.utils.FliggyOpenPageHelper;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class JimGuessDislikeView extends LinearLayout {

    private TextView mDislikeThisBtn,mDislikeThemBtn,mFindSameBtn;
    private ContainerEngine mContainerEngine;
    private String mDXCModelId;
    private String mId;
    private JSONObject jumpInfo;
    /**
     * Chosen action, 1 or 2; it is kept between shows, and each dislike button sets it again
     * before dismissal reads it.
     */
    private int mDislikeType = 1;
    private final int DISLIKE_THIS = 1;
    private final int DISLIKE_THEM = 2;
    private String mSpmAb;
    private String mPageName;
    private JimGuessLikeRadiusUtils mRadiusUtils;

    public void setContainerEngine(ContainerEngine engine){
        this.mContainerEngine = engine;
    }

    public void setPageNameAndSpmAb(String pageName,String spmAb){
        this.mSpmAb = spmAb;
        this.mPageName = pageName;
    }

    public JimGuessDislikeView(Context context) {
        this(context,null);
    }

    public JimGuessDislikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public JimGuessDislikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Both drawing passes are wrapped so the rounded corners apply to the background and the
     * children alike; the before and after calls must stay paired around super.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        mRadiusUtils.clipBeforeSuper(this,canvas);
        super.dispatchDraw(canvas);
        mRadiusUtils.clipAfterSuper(this,canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        mRadiusUtils.clipBeforeSuper(this,canvas);
        super.draw(canvas);
        mRadiusUtils.clipAfterSuper(this,canvas);
    }

    private void initView(Context context) {
        mRadiusUtils = new JimGuessLikeRadiusUtils();
        // The radius is six units turned into pixels here, and the helper's own setRadius converts
        // it again.
        mRadiusUtils.setRadius(this, DXScreenTool.ap2px(context,6));
        LayoutInflater.from(context).inflate(R.layout.commbiz_guess_you_like_dislike_view, this,true);
        setOrientation(VERTICAL);
        // Starts hidden; only show makes it visible.
        setVisibility(View.GONE);
        setBackgroundColor(Color.parseColor("#B3000000"));
        // Tapping the panel itself dismisses it without sending any feedback.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromParent();
            }
        });
        mDislikeThisBtn = (TextView) findViewById(R.id.home_guess_float_dislike_this);
        mDislikeThemBtn = (TextView) findViewById(R.id.home_guess_float_dislike_them);
        mFindSameBtn = (TextView) findViewById(R.id.home_guess_float_find_same);

        mDislikeThisBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDislikeType = DISLIKE_THIS;
                dismissThisView();
            }
        });

        mDislikeThemBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDislikeType = DISLIKE_THEM;
                dismissThisView();
            }
        });

        mFindSameBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel before opening the page; without jump info nothing opens, though
                // show hides this button in that case.
                setVisibility(View.GONE);
                if (jumpInfo == null) {
                    return;
                }
                FliggyOpenPageHelper.openPageWithUT(v, v.getContext(), jumpInfo.getString("clickUrl"), jumpInfo.getString("trackName"), jumpInfo.getString("spm"), new HashMap<String, String>());
            }
        });
    }

    /**
     * Called only after a button has set mDislikeType, which both trackClick and the feedback
     * request read.
     */
    private void dismissThisView() {
        mContainerEngine.removeModel(mDXCModelId);
        trackClick();
        feedbackByRequest();
        removeFromParent();
    }

    private void trackExposure() {
        // The exposure spm is the page's spm prefix plus ".dislike_float.dislike", and it is
        // logged on every show.
        JimManualExposureUtils.manualExposureView(mSpmAb + ".dislike_float.dislike", mPageName, 600, null);
    }

    private void trackClick(){
        String spm="", args ="";
        TextView targetBtn = null;
        // Type 1 maps to the dislike_this spm and button, type 2 to dislike_them; any other value
        // leaves spm empty and nothing is uploaded.
        if (mDislikeType == DISLIKE_THIS) {
            spm = mSpmAb + ".dislike_float.dislike_this";
            args = "dislike_this";
            targetBtn = mDislikeThisBtn;
        }else if (mDislikeType == DISLIKE_THEM) {
            spm = mSpmAb + ".dislike_float.dislike_them";
            args = "dislike_them";
            targetBtn = mDislikeThemBtn;
        }

        if (TextUtils.isEmpty(spm) || TextUtils.isEmpty(args) || null == targetBtn) {
            return;
        }
        UniApi.getUserTracker().uploadClickProps(targetBtn, args,null,spm);
    }

    private void feedbackByRequest() {
        // Without an item id no feedback is sent, though the model has still been removed and the
        // click tracked.
        if (TextUtils.isEmpty(mId)) {
            return;
        }

        // The runnable reads mId and mDislikeType when it runs on the executor, not when it is
        // queued.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                FeedBackDislikeNet.Request request = new FeedBackDislikeNet.Request();
                // For a dislike-this choice this builds extParams as
                // {"dislikeData":[{"id":<mId>,"type":"1"}]}, with the type sent as a string.
                JSONObject object = new JSONObject();
                object.put("id", mId);
                object.put("type", "" + mDislikeType);
                JSONArray array = new JSONArray();
                array.add(object);
                request.extParams = new JSONObject();
                request.extParams.put("dislikeData", array);
                MTopNetTaskMessage<FeedBackDislikeNet.Request> message = new MTopNetTaskMessage<FeedBackDislikeNet.Request>(request, FeedBackDislikeNet.Response.class) {
                    @Override
                    public Object convertToNeedObject(Object originalObject) {
                        // Passes on only the response's data; any other result object becomes
                        // null.
                        if (originalObject instanceof FeedBackDislikeNet.Response) {
                            FeedBackDislikeNet.Response response = (FeedBackDislikeNet.Response) originalObject;
                            return response.getData();
                        }
                        return null;
                    }
                };
                FusionBus.getInstance(StaticContext.context()).sendMessage(message);
            }
        });
    }

    public void show(String id, JSONObject jumpInfo, String dxcModelId) {
        mId = id;
        this.jumpInfo = jumpInfo;
        mDXCModelId = dxcModelId;

        // The find-same button appears only when there is jump info to open.
        if (jumpInfo == null) {
            mFindSameBtn.setVisibility(GONE);
        }else{
            mFindSameBtn.setVisibility(VISIBLE);
        }
        setVisibility(View.VISIBLE);
        trackExposure();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window hides the panel, so when it is attached again it stays hidden until
        // show is called.
        setVisibility(View.GONE);
    }

    private void removeFromParent() {
        // Does nothing when the panel is already detached.
        if (getParent() != null) {
            ViewParent parent = getParent();
            setVisibility(GONE);
            ((ViewGroup) parent).removeView(this);
        }
    }

}
