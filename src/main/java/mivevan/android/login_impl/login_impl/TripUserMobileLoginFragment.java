/*
 * A login screen built on a base mobile login fragment. It lets the user switch between the
 * phone/account form and a panel of single sign-on (SSO) options: two app SSO launches and an
 * external web SSO page. Taps that start a login are blocked until the service protocol is agreed,
 * and that agreement is kept in the static LoginHandler.isUserAgree. The page mode (10 or 11)
 * lives in the static BtripLoginUtils.sBtripLoginState, so a new instance restores it.
 * onCreateView wires the views, applies that mode, sets up the protocol box and then runs the SSO
 * layout setup; a double back press exits the app.
 */
package mivevan.android.login_impl.login_impl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.btrip.R;
import com.taobao.login4android.constants.LoginEnvType;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.login_impl.LoginUtils;
import mivevan.android.login_impl.login_impl.utils.BtripLoginUtils;
import mivevan.android.login_impl.login_impl.utils.ZenvelixProtocolUtils;
import mivevan.android.login_impl.login_impl.utils.LoginTrackUtil;
import mivevan.android.login_impl.login_impl.v2.LoginHandler;
import mivevan.android.tracker.UserTracker;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Locale;

public class TripUserMobileLoginFragment extends AliUserMobileLoginFragment implements View.OnClickListener {

    private static final String TAG = "TripUserMobileLoginFragment_TAG";

    /**
     * Values stored on the switch button under R.id.zenvelix_login_switch_btn. Each names the view
     * the next tap moves to, so SWITCH_BTN_ACCOUNT means the SSO panel is showing now.
     */
    private final static int SWITCH_BTN_ACCOUNT = 0;
    private final static int SWITCH_BTN_SSO = 1;
    /**
     * Used only when the environment is PRECAST in otherSsoLogin; every other environment uses
     * OTHER_SSO_URL.
     */
    private static final String OTHER_SSO_URL_PRE = "https://market-pre.travelapp.example/pages/app-sso";
    private static final String OTHER_SSO_URL = "https://market.travelapp.example/pages/app-sso";
    public static String SNS_TYPE = "zenvelix_biz_trip_opensite";

    /**
     * Both are resolved through GetIt when the field is initialized, so they are ready before
     * onCreate.
     */
    private Logger logger = GetIt.get(Logger.class);
    private UserTracker userTracker = GetIt.get(UserTracker.class);

    private TextView mTitleTv;
    private Button mLoginBtn;
    private Button mCreateNewBtn;
    private TextView mSelectSwitchBtn;
    private TextView mSsoBtnTv;
    private View mSelectSsoLayout;
    private LinearLayout mSsoTbSelectLayout;
    private LinearLayout mSsoAlipaySelectLayout;
    private View mSelectAccountLayout;
    private IconFontTextView mLoginBack;
    private UIHelper mUIHelper;
    private CheckBox mCheckBox;
    private TextView mProtocolTV;
    /**
     * Time of the previous back press in milliseconds. It starts at 0, so the first press gives a
     * huge delta and shows the confirm toast instead of exiting.
     */
    private long mLastClickBackKeyTims;
    private LinearLayout mSwitchLanguageBtn;

    /**
     * customSsoButton reads these flags to pick which SSO rows to show; when both are false the
     * switch button is hidden.
     */
    private boolean isSupportAlipaySso = false;
    private boolean isSupportTaobaoSso = false;

    @Override
    protected int getLayoutContent() {
        return R.layout.trip_mobile_login_custom_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Put before super.onCreate so the base class can read the flag during its own setup. The
        // fragment must be created with an arguments Bundle, because getArguments() is used
        // without a null check.
        getArguments().putBoolean("forceNormalMode", true);
        super.onCreate(savedInstanceState);
        if (this.getActivity() != null && getActivity().getWindow() != null) {
            // ADJUST_PAN moves the window so the focused input stays visible, instead of resizing
            // the layout.
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            logger.e(TAG, "set Login soft input error");
        }
        LoginUtils.setLanguageCookieForAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mMobileET and mSwitchPwdLoginBtn, used below, are inherited fields that the base
        // onCreateView must set; a null view ends setup early.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return null;
        }
        mSelectSwitchBtn = (TextView) view.findViewById(R.id.select_switch_btn);
        mSelectSsoLayout = view.findViewById(R.id.mobile_select_sso_layout);
        mSelectAccountLayout = view.findViewById(R.id.aliuser_root_ll);
        mSsoTbSelectLayout = (LinearLayout) view.findViewById(R.id.sso_tb_select_layout);
        mSsoAlipaySelectLayout = (LinearLayout) view.findViewById(R.id.sso_alipay_select_layout);
        setOnClickListener(mSelectSwitchBtn, this);
        mCreateNewBtn = (Button) view.findViewById(R.id.btrip_create_id);
        // Runs before any state update so the create button starts hidden for non-Chinese locales.
        hideCreateIdBtnIfNeeded();
        mCreateNewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 11: 账号授权登录页
                updateLoginState(11);
            }
        });

        mSwitchLanguageBtn = (LinearLayout) view.findViewById(R.id.language_switch_btn);
        setOnClickListener(mSwitchLanguageBtn, this);
        mTitleTv = (TextView) view.findViewById(R.id.login_title);
        mSsoBtnTv = (TextView) view.findViewById(R.id.select_sso_btn);
        mSsoBtnTv.setOnClickListener(this);
        mLoginBtn = (Button) view.findViewById(R.id.aliuser_login_login_btn);
        mLoginBack = (IconFontTextView) view.findViewById(R.id.btrip_login_back);
        mLoginBack.setOnClickListener(this);
        // 让手机号输入框获取焦点
        mMobileET.setFocusableInTouchMode(true);
        mMobileET.setFocusable(true);
        mMobileET.requestFocus();

        // 更新登录状态
        updateLoginState(BtripLoginUtils.sBtripLoginState);

        // Must run before any onClick, since the agreement dialog callback ticks mCheckBox.
        initProtocolView(view);
        // Bumps the persisted counter once per view creation.
        checkValid();

        // The fragment starts on the account form unless the SSO setup below opens the panel.
        // This also sets the switch tag that onClick relies on.
        hideOrShowSsoLayout(false);
        // May reopen the SSO panel, overriding the default set just above.
        UICustom();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the shared mode so a change made while the fragment was paused shows up.
        updateLoginState(BtripLoginUtils.sBtripLoginState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            // This is the only place mUIHelper is created; the error toasts in the launch methods
            // are skipped while it is null.
            mUIHelper = new UIHelper(getActivity());
        }
    }

    private void checkValid(){
        // Mode 0 is MODE_PRIVATE, and commit() writes synchronously before the count is logged.
        SharedPreferences settings = getActivity().getSharedPreferences("login",0);
        int retryCount = settings.getInt("retry_count",0);
        int newRetryCount = retryCount +1;
        settings.edit().putInt("retry_count",newRetryCount).commit();
        logger.i(TAG,"retry count = "+newRetryCount);
        // The counter is never reset in this method, so each log fires only at its exact count.
        // For example, a stored 4 becomes 5 and logs once; 6 through 9 log nothing.
        if (newRetryCount==5){
            logger.e(TAG,"Button-ErrorLogin");
        }
        if (newRetryCount==10){
            logger.e(TAG,"Button-ReallyErrorLogin");
        }
    }

    /**
     * 进行登录页面的UI定制
     */
    private void UICustom() {
        //定制sso按钮的位置
        customSsoButton();
    }

    /**
     * 定制sso按钮，支持定制如下4种模式
     * <p>
     * 1.只展示淘宝sso
     * <p>
     * 2.只展示支付宝sso
     * <p>
     * 3.支持淘宝和支付宝sso
     * <p>
     * 4.完全不展示sso
     */
    private void customSsoButton() {
        logger.i(TAG, "customSsoButton");
        if (mSelectSsoLayout == null) {
            logger.e(TAG, "ssoContainer init error");
            return;
        }

        Environment environment = GetIt.get(Environment.class);
        if (environment.getEnvironmentName() == EnvConstant.RELEASE ||
                environment.getEnvironmentName() == EnvConstant.RELEASE_BETA ||
                environment.getEnvironmentName() == EnvConstant.PRECAST) {
            // With neither SSO option available, the switch is hidden and the account form is
            // forced.
            if (!isSupportAlipaySso && !isSupportTaobaoSso) {
                //如果两个都没有装，则不展示
                mSelectSwitchBtn.setVisibility(View.GONE);
                hideOrShowSsoLayout(false);
            } else {
                mSelectSwitchBtn.setVisibility(View.VISIBLE);
                // isFirstLogin is a static one-shot flag. The first instance that has any SSO
                // option opens the panel and clears the flag, so later instances start on the
                // account form.
                if (LoginHandler.isFirstLogin) {
                    LoginHandler.isFirstLogin = false;
                    hideOrShowSsoLayout(true);
                } else {
                    // 不是第一次打开
                    hideOrShowSsoLayout(false);
                }
                logger.i(TAG, "show sso container : isSupportAlipaySso = " + isSupportAlipaySso + ", isSupportTaobaoSso = " + isSupportTaobaoSso);
                // Click listeners are attached only to rows that are made visible.
                if (isSupportAlipaySso) {
                    setVisibility(mSsoAlipaySelectLayout, View.VISIBLE);
                    setOnClickListener(mSsoAlipaySelectLayout, this);
                } else {
                    setVisibility(mSsoAlipaySelectLayout, View.GONE);
                }

                if (isSupportTaobaoSso) {
                    setVisibility(mSsoTbSelectLayout, View.VISIBLE);
                    setOnClickListener(mSsoTbSelectLayout, this);
                } else {
                    setVisibility(mSsoTbSelectLayout, View.GONE);
                }
            }
        } else {
            // In non-release environments the panel is never opened; the switch button's
            // visibility is left as it is.
            hideOrShowSsoLayout(false);
            logger.i(TAG, "hide sso container in test environment");
        }
    }

    @Override
    public void onClick(final View view) {
        final FragmentActivity activity = this.getActivity();
        //先判断协议
        if ((view.getId() == R.id.sso_tb_select_layout
                || view.getId() == R.id.sso_alipay_select_layout
                || view.getId() == R.id.aliuser_login_login_btn
                || view.getId() == R.id.select_sso_btn)
                && !LoginHandler.isUserAgree) {
            ZenvelixProtocolUtils.showDialog(activity, getPageName(), getPageSpm() + ".dialog.agreement", new Runnable() {
                @Override
                public void run() {
                    LoginTrackUtil.trackClick(getPageName(), "dialog", getPageSpm() + ".dialog.agreement_ok");
                    mCheckBox.setChecked(true);
                    onClick(view);
                }
            });
        } else if (view.getId() == R.id.sso_tb_select_layout) {
            //taobao登录
            LoginHandler.isUserClick = true;
            BtripLoginUtils.sUserLogin = true;
            goToTaobaoLogin();
        } else if (view.getId() == R.id.sso_alipay_select_layout) {
            //支付宝登录
            LoginHandler.isUserClick = true;
            BtripLoginUtils.sUserLogin = true;
            goToAlipayLogin();
        } else if (view.getId() == R.id.select_switch_btn) {
            // The tag is always set by hideOrShowSsoLayout. Unboxing would throw if it were
            // missing, which is why onCreateView sets it before any tap.
            int tag = (int) view.getTag(R.id.zenvelix_login_switch_btn);
            if (SWITCH_BTN_ACCOUNT == tag) {
                hideOrShowSsoLayout(false);
                userTracker.trackCommitEvent("Account_Password_login",null,new HashMap<>());
            } else if (SWITCH_BTN_SSO == tag) {
                hideOrShowSsoLayout(true);
                userTracker.trackCommitEvent("Authorize_login",null,new HashMap<>());
            }
        } else if (view.getId() == R.id.btrip_login_back) {
            // 10: 正常登录页
            updateLoginState(10);
        } else if (view.getId() == R.id.language_switch_btn) {
            // The target language depends on the current button text: if it contains "English" the
            // app switches to English, otherwise to Chinese.
            if (activity.getString(R.string.language_switch_btn_text).contains("English")) {
                LoginUtils.updateLanguage(Locale.ENGLISH);
            } else {
                LoginUtils.updateLanguage(Locale.CHINESE);
            }
        } else if (view.getId() == R.id.select_sso_btn) {
            otherSsoLogin();
        } else {
            // 点击登录按钮视为用户主动登录
            if (view.getId() == R.id.aliuser_login_login_btn) {
                LoginHandler.isUserClick = true;
                BtripLoginUtils.sUserLogin = true;
            }
            //走默认登录界面
            super.onClick(view);
        }
    }

    private void goToTaobaoLogin() {
        FragmentActivity activity = this.getActivity();
        // Returns early when the fragment is detached, so no SSO launch is attempted.
        if (activity == null) {
            logger.e(TAG, "activity is null,when goToTaobaoLogin");
            if (mUIHelper != null) {
                mUIHelper.toast(this.getActivity().getResources().getString(R.string.toast_error), Toast.LENGTH_SHORT);
            }
            return;
        }
        // The param object reads its values at call time, not when it is built.
        ISsoRemoteParam sssRemoteParam = getSsoRemoteParam();
        try {
            // launchTao may throw SSOException. The click is tracked only after a successful
            // launch; a failure is logged and reported as an alarm instead.
            SsoLogin.launchTao(activity, sssRemoteParam);
            UTHitBuilders.UTControlHitBuilder controlHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login1", "Button-ChooseTaobaoSso");
            UTAnalytics.getInstance().getDefaultTracker().send(controlHitBuilder.build());
        } catch (SSOException e) {
            logger.e(TAG, e.toString(), e);
            AppMonitor.Alarm.commitFail("error_code", "login", "taobao_sso_open_error", "err=" + e.toString());
        }
    }

    private void otherSsoLogin() {
        // PRECAST gets the pre-release page; every other environment name falls to the default
        // URL.
        switch (UniApi.getEnv().getEnvironmentName()) {
            case PRECAST: {
                UniApi.getNavigator().gotoPage(getActivity(), OTHER_SSO_URL_PRE, null);
                break;
            }
            default: {
                UniApi.getNavigator().gotoPage(getActivity(), OTHER_SSO_URL, null);
                break;
            }
        }

    }

    private void goToAlipayLogin() {
        Activity activity = this.getActivity();
        if (activity == null) {
            logger.e(TAG, "activity is null,when goToAlipayLogin");
            if (mUIHelper != null) {
                mUIHelper.toast(this.getActivity().getResources().getString(R.string.toast_error), Toast.LENGTH_SHORT);
            }
            return;
        }
        try {
            // Unlike the other launch path, tracking is sent before launchAlipay, so the click is
            // recorded even when the launch fails.
            UTHitBuilders.UTControlHitBuilder controlHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login1", "Button-ChooseAlipaySso");
            UTAnalytics.getInstance().getDefaultTracker().send(controlHitBuilder.build());
            SsoLogin.launchAlipay(activity);
        } catch (Exception e) {
            logger.e(TAG, e.toString(), e);
            if (mUIHelper != null) {
                mUIHelper.toast(this.getActivity().getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT);
            }
            AppMonitor.Alarm.commitFail("error_code", "login", "alipay_sso_open_error", "err=" + e.toString());
            //跳转支付宝发生异常，发送网络错误广播
            try {
                // A local broadcast, so only receivers registered in this app process for this
                // action can react to it as a network error.
                Intent intent = new Intent("com.ali.user.sdk.login.NETWORK_ERROR");
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
            } catch (Exception e2) {
                logger.e(TAG, e.toString(), e);
            }
        }
    }

    /**
     * 获取sso登录所需的appkey ttid等。
     *
     * @return sso登录参数
     */
    private ISsoRemoteParam getSsoRemoteParam() {
        // Each getter queries its provider on every call, so the SSO launcher sees current values
        // rather than a snapshot.
        return new ISsoRemoteParam() {
            @Override
            public String getTtid() {
                return DataProviderFactory.getDataProvider().getTTID();
            }

            @Override
            public String getDeviceId() {
                return DataProviderFactory.getDataProvider().getDeviceId();
            }

            @Override
            public String getAppKey() {
                return DataProviderFactory.getDataProvider().getAppkey();
            }

            @Override
            public String getApdid() {
                return AlipayInfo.getInstance().getApdid();
            }

            @Override
            public String getUmidToken() {
                return AppInfo.getInstance().getUmidToken();
            }

            @Override
            public String getAtlas() {
                // "daily" is returned only when the provider's env type equals the DEV SDK type;
                // every other env gets an empty string.
                if (DataProviderFactory.getDataProvider().getEnvType() == LoginEnvType.DEV.getSdkEnvType()) {
                    return "daily";
                } else {
                    return "";
                }
            }
        };
    }

    /**
     * A null-safe helper, because some layout views are checked for null before use.
     */
    private void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 替换选中按钮的显示和隐藏
     *
     * @param show
     */
    private void hideOrShowSsoLayout(boolean show) {
        // true shows the SSO panel, hides the account form, labels the switch for the account form
        // and tags it ACCOUNT. false does the reverse, tags it SSO and resets the phone field
        // padding.
        if (show) {
            setVisibility(mSelectSsoLayout, View.VISIBLE);
            setVisibility(mSelectAccountLayout, View.GONE);
            mSelectSwitchBtn.setText("账号密码登录");
            mSelectSwitchBtn.setTag(R.id.zenvelix_login_switch_btn, SWITCH_BTN_ACCOUNT);
        } else {
            setVisibility(mSelectSsoLayout, View.GONE);
            setVisibility(mSelectAccountLayout, View.VISIBLE);
            mSelectSwitchBtn.setText("授权登录");
            mSelectSwitchBtn.setTag(R.id.zenvelix_login_switch_btn, SWITCH_BTN_SSO);
            refreshMobileEditTextStyle();
        }
    }

    private void refreshMobileEditTextStyle() {
        // 重置手机号输入框的左内边距
        int pl = UiUtils.dip2px(getContext(), 4);
        int pt = mMobileET.getPaddingTop();
        int pr = mMobileET.getPaddingRight();
        int pb = mMobileET.getPaddingBottom();
        mMobileET.setPadding(pl, pt, pr, pb);
    }

    private void initProtocolView(View view) {
        mCheckBox = (CheckBox) view.findViewById(R.id.zenvelix_protocol_check_box);
        mProtocolTV = (TextView) view.findViewById(R.id.aliuser_protocol_tv);
        // Starts from the static agreement flag, so a box ticked earlier stays ticked in a new
        // instance.
        mCheckBox.setChecked(LoginHandler.isUserAgree);
        view.findViewById(R.id.zenvelix_protocol_check_box_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the box, and that fires the change listener
                // below.
                mCheckBox.setChecked(!mCheckBox.isChecked());
            }
        });
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener writes the static flag that onClick's agreement gate reads.
                LoginHandler.isUserAgree = isChecked;
                HashMap<String, String> args = new HashMap<>();
                // The tracking value is "0" when checked and "1" when unchecked.
                args.put("checked", isChecked ? "0" : "1");
                LoginTrackUtil.trackClickWithMapArgs(mCheckBox, "service_protocol", getPageSpm() + ".service_protocol.checkbox", args);
            }
        });
        // mAttachedActivity is an inherited field.
        ZenvelixProtocolUtils.injectProtocol(mAttachedActivity, mProtocolTV, getPageName());
        LoginTrackUtil.exposure(getPageSpm() + ".service_protocol.checkbox", getPageName(), "service_protocol");
    }


    /**
     * Any value other than 10 or 11 is stored but leaves the views unchanged. The final call hides
     * the create button again in non-Chinese locales, even if state 10 just showed it.
     */
    private void updateLoginState(int state) {
        BtripLoginUtils.sBtripLoginState = state;
        if (BtripLoginUtils.sBtripLoginState == 10) {
            // 正常登录页
            mCreateNewBtn.setVisibility(View.VISIBLE);
            mTitleTv.setText(R.string.btrip_aliuser_login_welcome);
            mLoginBtn.setText(R.string.aliuser_sign_in_title);
            mLoginBack.setVisibility(View.INVISIBLE);
            mSwitchPwdLoginBtn.setVisibility(View.VISIBLE);
        } else if (BtripLoginUtils.sBtripLoginState == 11) {
            // 账号授权登录页
            mCreateNewBtn.setVisibility(View.GONE);
            mTitleTv.setText(R.string.btrip_aliuser_title);
            mLoginBtn.setText(R.string.btrip_aliuser_login_next_step);
            mLoginBack.setVisibility(View.VISIBLE);
            mSwitchPwdLoginBtn.setVisibility(View.INVISIBLE);
        }
        hideCreateIdBtnIfNeeded();
    }

    private void hideCreateIdBtnIfNeeded() {
        // Locale.equals compares language, country and variant. Locale.CHINESE is language "zh"
        // alone, so a locale that also has a country is not equal and the button is hidden.
        if (!Locale.CHINESE.equals(LoginUtils.getInstance().getLocale())) {
            mCreateNewBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        //回到正常登录页面
        if (BtripLoginUtils.sBtripLoginState == 11) {
            updateLoginState(10);
            return true;
        }
        // 确认退出
        long whenClickBackKey = System.currentTimeMillis();
        long delT = whenClickBackKey - mLastClickBackKeyTims;
        mLastClickBackKeyTims = whenClickBackKey;

        // Example: presses at 10000 and 11200 ms give 1200, which is within 1500, so the app
        // exits. Presses at 10000 and 12000 give 2000, so the toast shows and 12000 becomes the
        // new reference. delT >= 0 ignores a clock that has moved backwards.
        if (delT >= 0 && delT <= 1500) {
            final Handler handler = new Handler(Looper.getMainLooper());
            // Posted to the main looper so the exit runs after the current back handling has
            // returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        getActivity().moveTaskToBack(true);
                        BtripLoginUtils.exitApp();
                    } catch (Throwable e) {
                        UniApi.getLogger().e(TAG, "killProcess", e);
                    }
                }
            });
        } else {
            UIHelper.toast(this.getActivity(), this.getActivity().getResources().getString(R.string.toast_exit_confirm), Toast.LENGTH_SHORT);
        }
        // Always true, so the host never runs its default back behaviour.
        return true;
    }

    @Override
    public String getPageName() {
        return "Page_alibtrip_password_login";
    }

    @Override
    public String getPageSpm() {
        // The tracking calls above build their spm keys by appending suffixes to this value.
        return "181.28075199";
    }
}
