/*
 * Configures the login component's provider. The constructor fixes flags for SSO and password
 * guides, login modes, and the history and region UI, then sets the site to HAVANA_SITE_NUM and
 * the login language. The language comes from LoginUtils.getCurrentLocale at construction time.
 * getEnvType maps the Environment obtained from GetIt to 1, 2 or 3, and SMS login is always
 * preferred.
 */
package mivevan.android.login_impl;

import com.taobao.login4android.login.DefaultTaobaoAppProvider;

import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

import java.util.Locale;

public class NTaobaoAppProvider extends DefaultTaobaoAppProvider {
    private static final String TAG = "NTaobaoAppProvider";
    private Environment mEnv;
    private static final int HAVANA_SITE_NUM = 71;

    public NTaobaoAppProvider() {
        //是否淘宝客户端
        isTaobaoApp = false;
        alipaySsoDesKey = "authlogin_alitrip_android_aes128";
        appName = "com.taobao.trip.login";
        //是否作一次完整的跳转
        needAlipaySsoGuide = true;
        needTaobaoSsoGuide = true;
        needPwdGuide = true;

        useRegionFragment = false;//是否使用国家区号切换,false则实用文本框方式
        enableMobilePwdLogin = false;//是否使用手机密码登录
        supportMobileLogin = true; //if support mobile login
        supportPwdLogin = true;    //是否使用密码登录
        showHeadCountry = false;


        // May be null if GetIt has no Environment; getEnvType then reports 3.
        mEnv = GetIt.get(Environment.class);
        showHistoryFragment = false;
        maxHistoryAccount = 0;

        // 0. 登录site 在此处指定为71
        setSite(HAVANA_SITE_NUM);

        // 2. 登录language
        Locale locale = LoginUtils.getCurrentLocale(StaticContext.context());
        String languageCode = locale.getLanguage();
        GetIt.get(Logger.class).d(TAG, TAG + " languageCode = " + languageCode);
        // The locale is captured once here, so later changes to the stored language do not reach
        // this instance.
        setLanguage(locale);

    }

    // 1: 线上环境, 2: 预发环境, 3: 其它（日常）环境
    @Override
    public int getEnvType() {
        if (mEnv == null)
            return 3;

        try {
            // RELEASE and RELEASE_BETA both map to 1. Any Throwable, including one from a null
            // environment name in the switch, is logged and gives 3.
            switch (mEnv.getEnvironmentName()) {
                case RELEASE:
                case RELEASE_BETA:
                    return 1;
                case PRECAST:
                    return 2;
                default:
                    return 3;
            }
        } catch (Throwable e) {
            GetIt.get(Logger.class).e(TAG, e.toString(), e);
            return 3;
        }
    }

    /**
     * 是否手机登录优先
     * true为手机号优先，否则为email优先
     */
    @Override
    public boolean isSmsLoginPriority() {
        // Always true, so phone-number login is offered ahead of email.
        return true;
    }

}
