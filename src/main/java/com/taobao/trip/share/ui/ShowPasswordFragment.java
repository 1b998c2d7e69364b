/*
 * Shows a received share password as a dialog-style page with a confirm and a cancel button.
 * onCreate reads the password text, link, image and tracking ids from the arguments. It may then
 * start an asynchronous link conversion that overwrites mPasswordText, mUrl and mImageUrl and
 * calls updateView again. onCreateView inflates the layout and renders it through updateView, and
 * onViewCreated fires a share-gift query for the same link and user. Confirm opens whatever mUrl
 * holds at click time, so a finished conversion or a data reset changes where the user lands.
 */
package com.taobao.trip.share.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.widget.ZenvelixButton;
import com.taobao.btrip.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.share.ZenvelixShareTrackHelper;
import com.taobao.trip.share.netrequest.ShareUrlConvertNet;
import com.taobao.trip.share.ui.shareclipboard.ConfigHelper;
import com.taobao.trip.share.ui.shareclipboard.Utils;
import com.taobao.trip.share.ui.utils.ShareGiftActivityMtopHandler;
import com.taobao.trip.share.ui.widget.RoundImageView;

import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 邀请好友口令分享
 */
public class ShowPasswordFragment extends TripBaseFragment implements View.OnClickListener {

    private static final String TAG = "ShowPasswordFragment";
    private Button tvCancle;
    private ZenvelixButton tvOk;
    private String mPasswordText;
    private Bundle mArgs;
    private Context mContext;
    /**
     * Page name reported to tracking; onCreate switches it to the popup name when the isPopup
     * argument is present.
     */
    private String mPageName = "Show_Password";
    private String mImageUrl;
    private String mUrl;
    private String mOriginPassword;
    private String mBizId;
    private String mUserId;
    private View mRootView;
    private String mPasswordKey;
    /**
     * Set only in onCreate. In popup mode, cancelling also records the password key through
     * ConfigHelper.
     */
    private boolean mIsPopUp;
    private LinearLayout mAboveLayout;
    private LinearLayout mBelowLayout;
    private static final String SHARE_CONVERT_LINK = "SHARE_CONVERT_LINK";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        mArgs = getArguments();
        mPasswordText = mArgs.getString("passwordText");
        mPasswordKey = mArgs.getString("passwordKey");
        mOriginPassword = mArgs.getString("originPassword");
        mBizId = mArgs.getString("bizId");
        mUserId = mArgs.getString("userId");

        // An empty password requests a pop back, but onCreate keeps going and still reads the
        // remaining arguments, converts and tracks.
        if (TextUtils.isEmpty(mPasswordText)) {
            popToBack();
        }
        mImageUrl = mArgs.getString("imageUrl");
        mUrl = mArgs.getString("url");
        if(!TextUtils.isEmpty(mUrl)){
            // The link is trimmed before conversion and tracking, so surrounding whitespace never
            // reaches ShareUrlConvertNet or the back-flow event.
            mUrl = mUrl.trim();
        }
        mContext = StaticContext.context();
        // Any non-empty isPopup value turns on popup mode; the string's content is never
        // inspected.
        if (!TextUtils.isEmpty(mArgs.getString("isPopup"))) {
            mIsPopUp = true;
            mPageName = "Popup_Password";
        }
        // Starts the asynchronous conversion before any view exists. Its callback re-renders
        // through mRootView, which is assigned only in onCreateView.
        convertClickUrl(mUrl);
        ZenvelixShareTrackHelper.sharePasswordBackFlow(mBizId, mPasswordKey, mOriginPassword, mUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.show_password_alert_new, container, false);
        mAboveLayout = mRootView.findViewById(R.id.share_show_password_ll_above_layout);
        mBelowLayout = mRootView.findViewById(R.id.share_show_password_ll_layout);
        updateView(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        openShareGiftActivity(mUrl, mUserId);
    }

    /**
     * Re-runs in full on every refresh (first render, conversion result, data reset): rebinds text
     * and listeners, rebuilds the image area and clears the clipboard each time.
     */
    private void updateView(View view) {
        TextView textView1 = (TextView) view.findViewById(R.id.copy_share_center_tv);
        textView1.setText(mPasswordText);
        tvCancle = (Button) view.findViewById(R.id.tv_btn_cancle);
        tvCancle.setOnClickListener(this);
        tvOk = (ZenvelixButton) view.findViewById(R.id.tv_btn_ok);
        tvOk.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnSolidImportant, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88);
        tvOk.setOnClickListener(this);

        setImageView();
        // Clearing the clipboard after rendering removes the copied password that led to this
        // page.
        Utils.clearClipBoard(mContext);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_cancle) {
            UniApi.getUserTracker().uploadClickProps(tvCancle, "Cancel", null, "181.8953018.1.cancel");
            this.getActivity().finish();
            // The key is saved only for the popup variant; cancelling the plain page records
            // nothing.
            if (mIsPopUp) {
                ConfigHelper.saveDenyShareCodeToSP(mPasswordKey);
            }

        } else if (v.getId() == R.id.tv_btn_ok) {
            // Hides the activity window before navigation so the dialog does not stay visible
            // during the slide animation; the activity is then finished.
            this.getActivity().setVisible(false);
            UniApi.getUserTracker().uploadClickProps(tvOk, "Ok", null, "181.8953018.1.ok");
            NavHelper.openPage(getContext(), mUrl, null, NavHelper.Anim.slide);
            getActivity().finish();
        }
    }


    private Bundle buildPopLayerBundle() {
        Bundle bundle = new Bundle();
        Login login = UniApi.getLogin();
        if (login != null && login.hasLogin()) {
            EnvConstant environmentName = UniApi.getEnv().getEnvironmentName();
            String url = "http://h5.wapa.taobao.com/trip/dolphin-poplayer/share/index.html?_projVer=0.1.15";
            if (environmentName == EnvConstant.PRECAST) {
                url = "http://h5.wapa.taobao.com/trip/dolphin-poplayer/share/index.html?_projVer=0.1.15";
            } else {
                if (environmentName == EnvConstant.RELEASE) {
                    url = "https://h5.m.taobao.com/trip/dolphin-poplayer/share/index.html";
                }
            }
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("url", mUrl);
            builder.appendQueryParameter("shareUserId", mUserId);
            builder.appendQueryParameter("userId", login.getUserId());

            bundle.putBoolean("poplayer-callmethod", true);
            JSONObject ja = new JSONObject();
            ja.put("src", builder.toString());
            ja.put("threshold", 0.7);
            bundle.putString("poplayer-config", URLEncoder.encode(ja.toJSONString()));
        }
        return bundle;
    }

    /**
     * The query's result is handed to FusionCallBack's default onFinish and onFailed handling;
     * nothing here reads the response.
     */
    private void openShareGiftActivity(String url, String userId) {
        ShareGiftActivityMtopHandler.queryShareGiftActivityOpen(getContext(), url, userId, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
            }

            @Override
            public void onFailed(FusionMessage request) {
                super.onFailed(request);
            }
        });
    }

    @Override
    protected String getPageName() {
        return mPageName;
    }

    private void setImageView() {
        // Starts from an empty container, so repeated calls never stack images.
        mAboveLayout.removeAllViews();

        if (!TextUtils.isEmpty(mImageUrl)) {
            //判断是否需要替换图片
            try {
                // If the image URL equals the configured error image, it is swapped for the
                // configured replacement. Any config failure is swallowed and the original URL is
                // kept.
                String errorUrl = UniApi.getConfigCenter().getString("trip-share", "password_background_error_image", "https://gw.alicdn.com/tfs/TB1c.wHdh6I8KJjy0FgXXXXzVXa-580-327.png");
                if (TextUtils.equals(mImageUrl, errorUrl)) {
                    mImageUrl = UniApi.getConfigCenter().getString("trip-share", "password_background_right_image", "https://gw.alicdn.com/imgextra/i2/O1CN01LG0tuQ1PvcV6UKpJp_!!6000000001903-2-tps-900-900.png");
                }
            } catch (Throwable throwable) {

            }

            // Image branch: a 300x300 dp view with 10 dp radius on the top corners only, matching
            // the top-rounded background given to the upper layout.
            final RoundImageView imageView = new RoundImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            mAboveLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_clipboard_copy_share_dialog_shape_above));
            mBelowLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_clipboard_copy_share_dialog_shape));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(300), UIUtils.dip2px(300));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(layoutParams);
            imageView.setBorderRadius(UIUtils.dip2px(10));
            imageView.setType(1);
            imageView.setCornerType(RoundImageView.CornerType.TOP);
            Phenix.instance().load(mImageUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent roundSuccePhenixEvent) {
                    // Intermediate frames (for example progressive previews) are skipped, so the
                    // view is inserted once, when the final bitmap arrives. The container is
                    // cleared again first, in case another refresh added content meanwhile.
                    if (null != roundSuccePhenixEvent && null != roundSuccePhenixEvent.getDrawable() && !roundSuccePhenixEvent.isIntermediate()) {
                        Bitmap bmp = roundSuccePhenixEvent.getDrawable().getBitmap();
                        imageView.setImageBitmap(bmp);
                        mAboveLayout.removeAllViews();
                        mAboveLayout.addView(imageView);
                    }
                    // Returning true marks the event as handled for Phenix.
                    return true;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.share_show_bg_default));
                    return true;
                }
            }).fetch();
        } else {
            // No-image branch: a 300x90 dp logo. The lower layout takes the fully rounded
            // background because there is no picture above it.
            ImageView imageView = new ImageView(getContext());
            mBelowLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.share_bg_clipboard_copy_share_dialog_shape_all));
            mAboveLayout.setBackgroundColor(Color.TRANSPARENT);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(300), UIUtils.dip2px(90));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_show_logo));
            mAboveLayout.addView(imageView);
        }
    }


    @Override
    public void onFragmentDataReset(Bundle data) {
        // Replaces only text, image and link; the key, bizId, userId and popup mode keep their
        // onCreate values. Unlike onCreate, the new link is neither trimmed nor converted.
        mPasswordText = data.getString("passwordText");
        if (TextUtils.isEmpty(mPasswordText)) {
            popToBack();
        }
        mImageUrl = data.getString("imageUrl");
        mUrl = data.getString("url");
        updateView(mRootView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true reports every key event as consumed, Back included.
        return true;
    }

    /**
     * Conversion runs only when all three checks pass: the link is non-empty, it contains the
     * click host substring, and the enableConvertLink switch is on (the default is true when the
     * config has no value).
     */
    public void convertClickUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(!url.contains("s.click.taobao.com")){
            return;
        }
        if(!UniApi.getConfigCenter().getBoolean("trip-share","enableConvertLink",true)){
            return;
        }
        ShareUrlConvertNet.request(url, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                try {
                    // Any missing piece (message, response object of the right type, or its data)
                    // ends the callback silently and leaves the current values unchanged.
                    if (null == message || message.getResponseData() == null || !(message.getResponseData() instanceof ShareUrlConvertNet.Response) || ((ShareUrlConvertNet.Response) message.getResponseData()).getData() == null){
                        return;
                    }
                    ShareUrlConvertNet.ShareUrlConvertData data = ((ShareUrlConvertNet.Response) message.getResponseData()).getData();
                    if(data!=null){
                        // Each field is applied on its own. For example, a response with only a
                        // title changes the displayed text while the link and image stay as they
                        // were.
                        if(data.title!=null && !TextUtils.isEmpty(data.title)){
                            mPasswordText = data.title;
                        }
                        if(data.url!=null && !TextUtils.isEmpty(data.url)){
                            mUrl = data.url;
                            HashMap<String,String> urlParams= new HashMap<>();
                            urlParams.put("success","true");
                            urlParams.put("url",data.url);
                            // A tracking event is committed separately for the link and for the
                            // picture, so one response can produce zero, one or two events.
                            UniApi.getUserTracker().trackCommitEvent(SHARE_CONVERT_LINK,null,urlParams);
                        }
                        if(data.picUrl!=null && !TextUtils.isEmpty(data.picUrl)){
                            mImageUrl = data.picUrl;
                            HashMap<String,String> urlParams= new HashMap<>();
                            urlParams.put("success","true");
                            urlParams.put("picUrl",data.picUrl);
                            UniApi.getUserTracker().trackCommitEvent(SHARE_CONVERT_LINK,null,urlParams);
                        }

                        // Re-renders with whatever fields were replaced. An exception here, such
                        // as mRootView not yet being set, is caught below and only logged as a
                        // warning.
                        updateView(mRootView);
                    }
                } catch (Exception e) {
                    UniApi.getLogger().w("share","convert url error");
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
            }
        });

    }

    @Override
    protected String getPageSpmCnt() {
        // Page spm value reported to tracking; the button clicks use ids under the same prefix.
        return "181.8953018.0.0";
    }
}
