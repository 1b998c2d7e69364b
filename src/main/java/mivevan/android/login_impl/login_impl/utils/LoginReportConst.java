/*
 * Constant names for login reporting: login-type names, spm a.b prefixes for each login page, and
 * spm c.d suffixes for the controls on those pages. The c.d values begin with a dot, and
 * ZenvelixProtocolUtils.showDialog appends SPMCD_DIALOG_AGREEMENT_APPEND_OK to a caller-supplied
 * spm to build a second exposure id. The two non-final fields are mutable statics shared by every
 * caller. Both start as empty strings rather than null, so reading them before any assignment
 * yields "".
 */
package mivevan.android.login_impl.login_impl.utils;

public class LoginReportConst {
    /**
     * Not final, so any class can overwrite it; it is intended to hold one of the LOGIN_TYPE_*
     * values below.
     */
    public static String currentLoginType = "";//当前页面正在处理的登录类型

    public static final String LOGIN_TYPE_TAOBAO = "taobao";
    //手机免密登录或者验证码登录
    public static final String LOGIN_TYPE_MOBILE = "mobile";
    public static final String LOGIN_TYPE_ALIPAY = "alipay";
    public static final String LOGIN_TYPE_PASSWORD = "password";
    public static final String LOGIN_TYPE_ONEKEY = "onekey";
    public static final String SPMAB_PASSWORD = "181.28075201";
    public static final String SPMAB_ONEKEY = "181.26961529";
    public static final String SPMAB_MOBILE = "181.28075199";
    //tripuserloginfragment类型的spm
    public static final String SPMCD_SERVICE_PROTOCOL = ".service_protocol.agreement";
    public static final String SPMCD_CHECKBOX = ".service_protocol.checkbox";
    public static final String SPMCD_SWITCH_USERPWD = ".login_switch.userpwd";
    public static final String SPMCD_SWITCH_MOBILE = ".login_switch.mobile";
    public static final String SPMCD_ONEKEY_LOGIN_BTN = ".onekey.login";
    //tmobileloginfragment的spm
    public static final String SPMCD_MOBILE_LOGIN_BTN = ".mobile.login";
    public static final String SPMCD_MOBILE_SEND_SMSCODE_BTN = ".mobile.sendsms";
    public static final String SPMCD_MOBILE_REG_BTN = ".mobile.reg";
    public static final String SPMCD_NONE_ONEKEY_GUIDE_TAOBAO_SSO=".login_switch.big_taobao";
    public static final String SPMCD_NONE_ONEKEY_GUIDE_ALIPAY_SSO=".login_switch.big_alipay";
    //免密一键登录方式切换
    public static final String SPMCD_TAOBAO_SSO = ".login_switch.taobao";
    public static final String SPMCD_ALIPAY_SSO = ".login_switch.alipay";
    //确权页面相关
    public static final String SPMCD_DIALOG_AGREEMENT=".dialog.agreement";
    /**
     * A suffix rather than a full c.d part: showDialog turns a spm of "x.dialog.agreement" into
     * "x.dialog.agreement_ok" for the agree-button exposure.
     */
    public static final String SPMCD_DIALOG_AGREEMENT_APPEND_OK="_ok";

    //tusePWdloginfragment的spm
    public static final String SPMCD_PASSWD_LOGIN_BTN = ".passwd.login";
    public static final String SPMCD_PASSWD_REG_BTN = ".passwd.reg";


    //当前的登录界面
    public static String currentLoginPage="";

}
