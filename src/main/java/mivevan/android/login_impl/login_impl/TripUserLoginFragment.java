/*
 * Login screen built on AliUserLoginFragment with a custom layout, SSO options, a protocol
 * checkbox, a language switch and a double-back-to-exit rule. onCreateView finds the views, counts
 * the visit in the "login" shared preferences, pads the account field after layout and wires the
 * protocol checkbox; onClick then routes every tap. State is shared through static flags on
 * LoginHandler (isUserAgree, isFirstLogin, isUserClick) and BtripLoginUtils (sBtripLoginState,
 * sUserLogin). The four controls that start a login only proceed once isUserAgree is true, which
 * the checkbox listener keeps in sync.
 */
package mivevan.android.login_impl.login_impl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.btrip.R;
import com.taobao.login4android.constants.LoginEnvType;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.login_impl.LoginUtils;
import mivevan.android.login_impl.login_impl.utils.BtripLoginUtils;
import mivevan.android.login_impl.login_impl.utils.ZenvelixProtocolUtils;
import mivevan.android.login_impl.login_impl.utils.LoginTrackUtil;
import mivevan.android.login_impl.login_impl.v2.LoginHandler;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TripUserLoginFragment extends AliUserLoginFragment implements View.OnClickListener {
    private static final String TAG = TripUserLoginFragment.class.getSimpleName();
    /**
     * Target page for the other-SSO entry: the first URL is used in the PRECAST environment, the
     * second everywhere else.
     */
    private static final String OTHER_SSO_URL_PRE ="https://market.wapa.travel-portal.example/app/trip/h5/pages/app-sso";
    private static final String OTHER_SSO_URL = "https://market.m.travel-portal.example/app/trip/h5/pages/app-sso";

    /**
     * 切换按钮为账号登录按钮
     */
    private static final int SWITCH_BTN_ACCOUNT = 0;
    /**
     * 切换按钮为SSO按钮
     */
    private static final int SWITCH_BTN_SSO = 1;

    private View mSelectSsoLayout;
    private View mSelectAccountLayout;
    private TextView mSelectSwitchBtn;
    private TextView mSsoBtnTv;
    private TextView mProtocolTV;
    private Logger logger = GetIt.get(Logger.class);
    private UIHelper mUIHelper;
    private LinearLayout mSsoTbSelectLayout;
    private LinearLayout mSsoAlipaySelectLayout;
    /**
     * Both SSO flags start false and decide in customSsoButton whether the switch button and the
     * SSO options appear.
     */
    private boolean isSupportAlipaySso = false;
    private boolean isSupportTaobaoSso = false;
    /**
     * Time in milliseconds of the previous back press; it is 0 until the first press, so the first
     * press always gets a huge interval and shows the exit toast.
     */
    private long mLastClickBackKeyTims;
    private CheckBox mCheckBox;
    private LinearLayout mSwitchLanguageBtn;

    private Button mCreateNewBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_PAN makes the soft keyboard pan the window instead of resizing it, so the layout
        // keeps its size while typing.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            logger.e(TAG, "set Login soft input error");
        }

        LoginUtils.setLanguageCookieForAll();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.trip_login_custom_layout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // A null root skips all view setup and leaves the view fields null; customSsoButton checks
        // mSelectSsoLayout for that case.
        if (rootView != null) {


            mSelectSwitchBtn = (TextView) rootView.findViewById(R.id.select_switch_btn);
            mSelectSsoLayout = rootView.findViewById(R.id.select_sso_layout);
            mSelectAccountLayout = rootView.findViewById(R.id.select_account_layout);

            mSsoTbSelectLayout = (LinearLayout) rootView.findViewById(R.id.sso_tb_select_layout);
            mSsoAlipaySelectLayout = (LinearLayout) rootView.findViewById(R.id.sso_alipay_select_layout);

            // Makes the account field focusable by touch and gives it focus as soon as the view is
            // built.
            mAccountET.setFocusableInTouchMode(true);
            mAccountET.setFocusable(true);
            mAccountET.requestFocus();

            mCreateNewBtn = (Button) rootView.findViewById(R.id.btrip_create_id);

            // The create-account button shows only when the current locale's language is Chinese
            // ("zh"). For English, for example, it is hidden but still gets the click listener.
            if(!Locale.CHINESE.getLanguage().equals(LoginUtils.getCurrentLocale(StaticContext.context()).getLanguage())){
                mCreateNewBtn.setVisibility(View.GONE);
            }
            setOnClickListener(mCreateNewBtn, this);

            mSsoBtnTv = (TextView) rootView.findViewById(R.id.select_sso_btn);
            setOnClickListener(mSsoBtnTv, this);


            mSwitchLanguageBtn = (LinearLayout) rootView.findViewById(R.id.language_switch_btn);
            setOnClickListener(mSwitchLanguageBtn, this);

            resizeMobileETPadding();

                initProtocolView(rootView);

            // Runs on every view creation, so a recreated view also counts as another retry.
            checkValid();
        }
        return rootView;
    }

    /**
     * Waits for the first global layout, when mRegionTV has a measured width, then sets the
     * account field's left padding to that width while keeping its top, right and bottom padding.
     * For example, a 120 px wide mRegionTV gives a 120 px left padding. The listener removes
     * itself first, so this runs only once.
     */
    protected void resizeMobileETPadding() {
        mRegionTV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRegionTV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mAccountET.setPadding(mRegionTV.getWidth(), mAccountET.getPaddingTop(), mAccountET.getPaddingRight(), mAccountET.getPaddingBottom());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mUIHelper stays null if the fragment has no activity here, which is why the toast calls
        // below check it.
        if (getActivity() != null) {
            mUIHelper = new UIHelper(getActivity());
        }
    }

    /**
     * Increments the persistent "retry_count" in the private (mode 0) "login" preferences on each
     * view creation, and TripLoginCustom resets it to 0 after a successful login. For example, a
     * stored 4 becomes 5 and logs "Button-ErrorLogin", a stored 9 becomes 10 and logs
     * "Button-ReallyErrorLogin", and values past 10 only log the count. It calls getActivity()
     * without a null check, so it needs an attached activity.
     */
    private void checkValid() {
        SharedPreferences preferences = getActivity().getSharedPreferences("login", 0);
        int retryCount = preferences.getInt("retry_count", 0);
        preferences.edit().putInt("retry_count", ++retryCount).commit();
        logger.i(TAG,"retry count = " + retryCount);
        if (retryCount == 5) {
            logger.e(TAG, "Button-ErrorLogin");

        }
        if (retryCount == 10) {
            logger.e(TAG, "Button-ReallyErrorLogin");
        }
    }

    private void UICustom() {
        customSsoButton();
    }

    /**
     * Only the RELEASE, RELEASE_BETA and PRECAST environments can show SSO; elsewhere the account
     * layout is shown. With at least one SSO flag set, the switch button appears, and the SSO
     * layout opens only on the first login, which consumes LoginHandler.isFirstLogin so later
     * screens open on the account layout. Each SSO option is then shown and wired to onClick only
     * when its flag is set.
     */
    private void customSsoButton() {
        logger.i(TAG,"customSsoButton");
        if (mSelectSsoLayout == null) {
            logger.e(TAG,"ssoContainer init error");
            return;
        }

        Environment environment = GetIt.get(Environment.class);
        //预发和线上才有SSO按钮
        if(environment.getEnvironmentName()!=EnvConstant.RELEASE && environment.getEnvironmentName()!=EnvConstant.RELEASE_BETA && environment.getEnvironmentName()!=EnvConstant.PRECAST){
            hideOrShowSsoLayout(false);
            logger.i(TAG,"hide sso container in test environment");
            return;
        }

        if(isSupportAlipaySso || isSupportTaobaoSso){
            mSelectSwitchBtn.setVisibility(View.VISIBLE);
        }else{
            mSelectSwitchBtn.setVisibility(View.GONE);
            hideOrShowSsoLayout(false);
            return;
        }
            if(LoginHandler.isFirstLogin) {
                LoginHandler.isFirstLogin = false;
                hideOrShowSsoLayout(true);
            }else{
                hideOrShowSsoLayout(false);
            }

            logger.i(TAG,"show sso container : isSupportAlipaySso = " + isSupportAlipaySso + ", isSupportTaobaoSso = " + isSupportTaobaoSso);

            if (isSupportAlipaySso) {
                setVisibility(mSsoAlipaySelectLayout, View.VISIBLE);
                // 支付宝Sso快速登录
                setOnClickListener(mSsoAlipaySelectLayout, this);
            } else {
                setVisibility(mSsoAlipaySelectLayout, View.GONE);
            }

            // 淘宝Sso快速登录
            if (isSupportTaobaoSso) {
                setVisibility(mSsoTbSelectLayout, View.VISIBLE);
                setOnClickListener(mSsoTbSelectLayout, this);
            } else {
                setVisibility(mSsoTbSelectLayout, View.GONE);
            }
    }

    @Override
    public void onClick(final View v) {
        final FragmentActivity activity = getActivity();

        // Gate for the controls that start a login: without agreement the protocol dialog appears
        // and the tap is dropped. On confirm, the checkbox is checked first, which sets
        // LoginHandler.isUserAgree through its listener, and only then is onClick(v) replayed, so
        // the replay passes this gate instead of reopening the dialog.
        if(v.getId() == R.id.sso_tb_select_layout || v.getId() == R.id.sso_alipay_select_layout || v.getId() == R.id.aliuser_login_login_btn || v.getId() == R.id.select_sso_btn){

            if(!LoginHandler.isUserAgree){
                ZenvelixProtocolUtils.showDialog(activity, getPageName(), getPageSpm() + ".dialog.agreement", new Runnable() {
                    @Override
                    public void run() {
                        LoginTrackUtil.trackClick(getPageName(),"dialog",getPageSpm() + ".dialog" + ".agreement_ok");
                        mCheckBox.setChecked(true);
                        onClick(v);
                    }
                });
                return;
            }
        }

        // Every tap that passes the gate sets the state to 10; only the create-account branch
        // overrides it with 11.
        BtripLoginUtils.sBtripLoginState = 10;
        if (v.getId() == R.id.btrip_create_id) {
            BtripLoginUtils.sBtripLoginState = 11;
            switchToSmsLogin();
        }else  if (v.getId() == R.id.sso_tb_select_layout) {
            // isUserClick and sUserLogin mark the login as started by the user; the password login
            // button sets the same pair further down.
            LoginHandler.isUserClick = true;
            BtripLoginUtils.sUserLogin= true;
            goToTaobaoLogin();
        } else if (v.getId() == R.id.sso_alipay_select_layout) {
            LoginHandler.isUserClick = true;
            BtripLoginUtils.sUserLogin= true;
            goToAlipayLogin();
        }  else if (v.getId() == R.id.aliuser_login_show_password_btn) {
            // Toggles visibility using the Boolean stored in the view tag: true means the password
            // is shown, so the tap hides it, and a missing tag counts as hidden. The cursor
            // position is saved before the transformation change and restored afterwards when it
            // was past 0.
            int selectionEnd = mPasswordET.getSelectionEnd();
            if (v.getTag() != null && (Boolean)v.getTag()) {
                mPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mShowPasswordIV.setImageResource(R.drawable.zenvelix_login_ic_hide_password);
                mShowPasswordIV.setContentDescription(getString(R.string.aliuser_assist_password_hide));
                v.setTag(false);
            } else {
                mPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mShowPasswordIV.setImageResource(R.drawable.zenvelix_login_ic_show_password);
                mShowPasswordIV.setContentDescription(getString(R.string.aliuser_assist_password_show));
                v.setTag(true);
                UserTrackAdapter.sendControlUT(getPageName(), "Button-ShowPwd");
            }
            if (selectionEnd >  0) {
                mPasswordET.setSelection(selectionEnd);
            }
            mPasswordET.postInvalidate();

        } else if (v.getId() == R.id.select_switch_btn) {
            // The tag set by hideOrShowSsoLayout names the mode the button switches to, so
            // SWITCH_BTN_ACCOUNT shows the account layout and SWITCH_BTN_SSO shows the SSO layout.
            // The cast unboxes the tag, so the button must already have been through
            // hideOrShowSsoLayout.
            int switchType = (int)(v.getTag(R.id.zenvelix_login_switch_btn));
            if (switchType == SWITCH_BTN_ACCOUNT) {
                hideOrShowSsoLayout(false);
            } else if (SWITCH_BTN_SSO == switchType) {
                hideOrShowSsoLayout(true);
            }
        } else if (v.getId() == R.id.select_sso_btn) {
            otherSsoLogin();
        }else if(v.getId() == R.id.language_switch_btn){
            // Chooses the target locale from the current string resource: text containing
            // "English" switches to English, and any other text switches to Chinese.
            String languageInfo = activity.getString(R.string.language_switch_btn_text);
            if(languageInfo.contains("English")){
                LoginUtils.updateLanguage(Locale.ENGLISH);
            }else {
                LoginUtils.updateLanguage(Locale.CHINESE);
            }
        } else {
            // Password login and any other control fall through to the base fragment's handling;
            // the password login button first records that the user started it.
            if(v.getId() == R.id.aliuser_login_login_btn) {
                LoginHandler.isUserClick = true;
                BtripLoginUtils.sUserLogin = true;
            }else if(v.getId() == R.id.aliuser_login_switch_smslogin){

            }
            super.onClick(v);
        }
    }

    /**
     * Returns with an error toast when the fragment has no activity. Otherwise it builds the
     * ISsoRemoteParam that the SSO library reads and launches through launchTao. The tracking hit
     * is sent only when the launch does not throw; an SSOException is logged and reported to
     * AppMonitor instead.
     */
    private void goToTaobaoLogin() {
        FragmentActivity activity = getActivity();
                if (activity == null) {
                    logger.e(TAG, "activity is null,when goToTaobaoLogin");
                    if (mUIHelper != null) {
                        mUIHelper.toast("出错了", Toast.LENGTH_SHORT);
                    }
                    return;
                }

                ISsoRemoteParam iSsoRemoteParam = new ISsoRemoteParam() {
                    @Override
                    public String getTtid() {
                        return DataProviderFactory.getDataProvider().getTTID();
                    }
                    @Override
                    public String getDeviceId() {
                        return com.ali.user.mobile.app.dataprovider.DataProviderFactory.getDataProvider().getDeviceId();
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
                        // Returns "daily" only when the data provider's environment type equals
                        // the DEV SDK type, and an empty string for every other environment.
                        if(DataProviderFactory.getDataProvider().getEnvType() == LoginEnvType.DEV.getSdkEnvType()) {
                            return "daily";
                        }else{
                            return "";
                        }
                    }
                };

                try {
                    SsoLogin.launchTao(activity,iSsoRemoteParam);
                    UTHitBuilders.UTControlHitBuilder utControlHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login1", "Button-ChooseTaobaoSso");
                    UTAnalytics.getInstance().getDefaultTracker().send(utControlHitBuilder.build());
                } catch (SSOException e) {
                    logger.e(TAG, e.toString(), e);
                    AppMonitor.Alarm.commitFail("error_code", "login", "taobao_sso_open_error", "err=" + e.toString());
                }
            }

    private void otherSsoLogin(){
        // PRECAST opens the first SSO page; every other environment name, including test ones,
        // opens the second.
        switch (UniApi.getEnv().getEnvironmentName()) {
            case PRECAST:
                UniApi.getNavigator().gotoPage(getActivity(),OTHER_SSO_URL_PRE,null);
                break;
            default:
                UniApi.getNavigator().gotoPage(getActivity(),OTHER_SSO_URL,null);
                break;
        }
    }




    /**
     * Unlike goToTaobaoLogin, this sends the tracking hit before launchAlipay, so the hit is
     * recorded even when the launch fails. On any exception it shows a retry toast, reports to
     * AppMonitor and broadcasts a local NETWORK_ERROR intent on the application context. A failure
     * of that broadcast is only logged.
     */
    private void goToAlipayLogin() {
                Activity activity = getActivity();
                if (activity == null) {
                    logger.e(TAG, "activity is null,when goToAlipayLogin");
                    if (mUIHelper != null) {
                        mUIHelper.toast("出错了", Toast.LENGTH_SHORT);
                    }
                    return;
                }
                try {
                    UTHitBuilders.UTControlHitBuilder utControlHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login1", "Button-ChooseAlipaySso");
                    UTAnalytics.getInstance().getDefaultTracker().send(utControlHitBuilder.build());
                    SsoLogin.launchAlipay(activity);
                } catch (Exception e) {
                    logger.e(TAG, e.toString(), e);
                    if (mUIHelper != null) {
                        mUIHelper.toast("服务器开小差了,请重试", Toast.LENGTH_LONG);
                    }
                    AppMonitor.Alarm.commitFail("error_code", "login", "alipay_sso_open_error", "err=" + e.toString());
                    try {
                        Intent intent = new Intent("com.ali.user.sdk.login.NETWORK_ERROR");
                        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
                    } catch (Exception ex) {
                        logger.e(TAG, e.toString(), e);
                    }
                }
            }

    /**
     * Null-tolerant helpers, so views missing from the layout are skipped instead of throwing.
     */
    private void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void setOnClickListener(View view, View.OnClickListener onClickListener) {
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * 隐藏或显示SSO快速登录控件
     * @param isShow true:显示sso控件，false:不显示sso控件
     */
    private void hideOrShowSsoLayout(boolean isShow) {
        // Shows one of the SSO and account layouts, hides the other, and relabels the switch
        // button for the other mode. It stores the mode the next tap selects under the
        // zenvelix_login_switch_btn tag. mSelectSwitchBtn is used without a null check, so it must
        // have been found in the layout.
        if (isShow) {
            setVisibility(mSelectSsoLayout, View.VISIBLE);
            setVisibility(mSelectAccountLayout, View.GONE);
            mSelectSwitchBtn.setText("账号密码登录");
            mSelectSwitchBtn.setTag(R.id.zenvelix_login_switch_btn, SWITCH_BTN_ACCOUNT);
        } else {
            setVisibility(mSelectSsoLayout, View.GONE);
            setVisibility(mSelectAccountLayout, View.VISIBLE);
            mSelectSwitchBtn.setText("授权登录");
            mSelectSwitchBtn.setTag(R.id.zenvelix_login_switch_btn, SWITCH_BTN_SSO);
        }
    }

    //自定义协议
    private void initProtocolView(View rootView) {
        // The checkbox starts from the shared LoginHandler.isUserAgree, so an agreement already
        // recorded there shows as checked when the screen is rebuilt.
        mCheckBox = (CheckBox) rootView.findViewById(R.id.zenvelix_protocol_check_box);
        mProtocolTV = (TextView) rootView.findViewById(R.id.aliuser_protocol_tv);
        mCheckBox.setChecked(LoginHandler.isUserAgree);
        //解决点击文字附近区域无法反馈问题
        rootView.findViewById(R.id.zenvelix_protocol_check_box_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling through setChecked fires the change listener below, so taps on the
                // surrounding layout also update isUserAgree.
                mCheckBox.setChecked(!mCheckBox.isChecked());
            }
        });
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener is the only place in this class that writes isUserAgree; the
                // tracking argument "checked" is "0" when checked and "1" when unchecked.
                LoginHandler.isUserAgree = isChecked;
                Map<String,String> map = new HashMap<>();
                map.put("checked",isChecked?"0":"1");
                LoginTrackUtil.trackClickWithMapArgs(mCheckBox,"service_protocol",getPageSpm()+".service_protocol.checkbox",map);
            }
        });

        ZenvelixProtocolUtils.injectProtocol(mAttachedActivity,mProtocolTV,getPageName());
        LoginTrackUtil.exposure(getPageSpm()+".service_protocol.checkbox",getPageName(),"service_protocol");
    }


    @Override
    public boolean onBackPressed() {
        // Two presses within 1500 ms exit. For example, presses at 10000 and 11200 ms give an
        // interval of 1200, so the task moves to the back and BtripLoginUtils.exitApp runs on the
        // main looper. Presses at 10000 and 12000 ms give 2000 and only show the confirm toast,
        // and a negative interval from the clock moving back also shows the toast. Returning true
        // always consumes the back press.
        long lastClickBackKeyTims = System.currentTimeMillis();
        long intervalTims = lastClickBackKeyTims - mLastClickBackKeyTims;
        mLastClickBackKeyTims = lastClickBackKeyTims;
        if (intervalTims >= 0 && intervalTims <= 1500) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Any Throwable from exiting, including one from a null activity, is logged
                    // rather than thrown.
                    try {
                        getActivity().moveTaskToBack(true);
                        BtripLoginUtils.exitApp();
                    } catch (Throwable e) {
                        UniApi.getLogger().e(TAG, "killProcess", e);
                    }
                }
            });
        } else {
            UIHelper.toast(getActivity(), getActivity().getResources().getString(R.string.toast_exit_confirm), Toast.LENGTH_SHORT);
        }
        return true;
    }


    @Override
    public String getPageName() {
        return "Page_alibtrip_mobile_login";
    }

    @Override
    public String getPageSpm() {
        return "181.28075201";
    }
}
