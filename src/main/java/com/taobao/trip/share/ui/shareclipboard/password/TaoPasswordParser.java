/*
 * Recognizes SDK passwords in text and resolves them. check runs TPPasswordChecker and caches its
 * verdict in mCheckResult. request proceeds only when that cached verdict is true, so check must
 * run first on the same instance. request asks TaoPasswordController to resolve the text and calls
 * the listener only for whitelisted bizIds whose result is a TPCommonResult. updateConfig is
 * separate: it reads regex plans from the config center, caches them in SharedPreferences, and
 * registers them with the SDK.
 */
package com.taobao.trip.share.ui.shareclipboard.password;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.taopassword.check.TPPasswordChecker;
import com.taobao.taopassword.check.TPRegexLoaderAdapter;
import com.taobao.taopassword.config.TPGetConfig;
import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TPCommonResult;
import com.taobao.taopassword.data.TPResult;
import com.taobao.taopassword.data.TaoPasswordItem;
import com.taobao.taopassword.get.TaoPasswordController;
import com.taobao.taopassword.listener.TaoPasswordLifeCircleListener;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.share.ui.utils.ShareAlarmUtils;

import mivevan.android.uniapi.UniApi;

public class TaoPasswordParser implements IPasswordParser {
    private Context mContext;
    /**
     * Holds the latest verdict. It starts false, and an empty input to check returns the previous
     * value unchanged.
     */
    private boolean mCheckResult = false;
    private static final String CLIP_COPY_SHARE_TAO_PWD_REGEX = "clipboard_tao_pwd_regex",
            CLIP_COPY_SHARE_TAO_PWD_REGEX_PLANA = "clipboard_tao_pwd_regex_planA",
            CLIP_COPY_SHARE_TAO_PWD_REGEX_PLANB = "clipboard_tao_pwd_regex_planB",
            CLIP_COPY_SHARE_TAO_PWD_REFLOW_PLAN = "clipboard_tao_pwd_reflow_plan",
            CLIP_COPY_SHARE_TAO_PWD_BIZ_ID = "clip_copy_share_tao_pwd_biz_id";

    public TaoPasswordParser(Context context) {
        mContext = context;
    }

    public static void updateConfig(final SharedPreferences sp) {
        String reflowPlan = UniApi.getConfigCenter().getString("trip-share", CLIP_COPY_SHARE_TAO_PWD_REFLOW_PLAN, "");
        String regexPlanA = UniApi.getConfigCenter().getString("trip-share", CLIP_COPY_SHARE_TAO_PWD_REGEX_PLANA, "");
        String regexPlanB = UniApi.getConfigCenter().getString("trip-share", CLIP_COPY_SHARE_TAO_PWD_REGEX_PLANB, "");
        // A non-empty reflow plan from the config center causes all three values, including empty
        // regexes, to be written to sp as three separate edits. Otherwise all three are read back
        // from sp, so the last stored plan stays in use when the config center has none.
        if (!TextUtils.isEmpty(reflowPlan)) {
            sp.edit().putString(CLIP_COPY_SHARE_TAO_PWD_REFLOW_PLAN, reflowPlan).apply();
            sp.edit().putString(CLIP_COPY_SHARE_TAO_PWD_REGEX_PLANA, regexPlanA).apply();
            sp.edit().putString(CLIP_COPY_SHARE_TAO_PWD_REGEX_PLANB, regexPlanB).apply();
        } else {
            reflowPlan = sp.getString(CLIP_COPY_SHARE_TAO_PWD_REFLOW_PLAN, "");
            regexPlanA = sp.getString(CLIP_COPY_SHARE_TAO_PWD_REGEX_PLANA, "");
            regexPlanB = sp.getString(CLIP_COPY_SHARE_TAO_PWD_REGEX_PLANB, "");
        }

        // Registration happens only when a plan came from either source. The adapter returns the
        // values captured now, so later config changes need another updateConfig call.
        if (!TextUtils.isEmpty(reflowPlan)) {
            final String plan = reflowPlan;
            final String planA = regexPlanA;
            final String planB = regexPlanB;
            TPGetConfig.registerRegex(new TPRegexLoaderAdapter() {
                @Override
                public String getReflowPlan() {
                    return plan;
                }

                @Override
                public String loadPlanARegex() {
                    return planA;
                }

                @Override
                public String loadPlanBRegex() {
                    return planB;
                }
            });
        }
    }

    @Override
    public boolean check(String content) {
        if (TextUtils.isEmpty(content)) {
            return mCheckResult;
        }

        TPPasswordChecker checker = new TPPasswordChecker();
        TaoPasswordItem item = new TaoPasswordItem();
        item.text = content;
        CheckResult result = checker.check(mContext, item, false);
        // A null result leaves mCheckResult at its earlier value.
        if (result != null) {
            mCheckResult = result.isTaoPassword;
        }
        return mCheckResult;
    }

    @Override
    public void request(String content, final PasswordParserListener listener) {

        // Returns silently if check has not accepted text or there is no listener. The content is
        // not rechecked, so it should be the text that was checked.
        if (!mCheckResult || listener == null) {
            return;
        }

        TaoPasswordItem taoPasswordItem = new TaoPasswordItem();
        taoPasswordItem.text = content;

        try {
            // Only onRequestFinish does any work. The other lifecycle callbacks are empty.
            TaoPasswordController.instance().getTaoPassword(mContext, taoPasswordItem, new TaoPasswordLifeCircleListener() {
                @Override
                public void onCheckStart() {

                }

                @Override
                public void onCheckFinish(String GUPTT) {
                }

                @Override
                public void onRequestStart() {

                }

                @Override
                public void onRequestFinish(TPResult tpResult) {
                    if (null != tpResult) {

                        String password = tpResult.password;
                        String url = tpResult.url;
                        String bizId = tpResult.bizId;
                        // The whitelist comes from the config center as a comma-separated list,
                        // with a built-in default. split(",") does not trim, so an entry written
                        // as "a, b" yields " b".
                        String shareBizIdWhiteLists = UniApi.getConfigCenter().getString("trip-share",CLIP_COPY_SHARE_TAO_PWD_BIZ_ID,"ShareGlobalNavigation_hanglv_new,hanglv_new,zenvelix_dujia,lianmeng-app,windvane,tm_common,20170927taoketop,taoketop");
                        if(Utils.multiEquals(bizId, shareBizIdWhiteLists.split(","))) {
                            // A whitelisted result that is not a TPCommonResult produces neither a
                            // listener call nor an alarm.
                            if (tpResult instanceof TPCommonResult) {
                                TPCommonResult commonResult = (TPCommonResult) tpResult;
                                String text = commonResult.text;
                                String pic = commonResult.picUrl;
                                String taopwdOwnerId = commonResult.taopwdOwnerId;
                                listener.onSuccess(bizId, text, pic, url, password, taopwdOwnerId);
                            }
                        }else {
                            // A bizId outside the whitelist is reported through ShareAlarmUtils
                            // and the listener is never called. No path in this class calls
                            // onFailed.
                            ShareAlarmUtils.commitFail("biz_id",bizId);
                        }

                    } else {
                        UniApi.getLogger().w("share","##TaoPasswordParser:onRequestFinish -- tpResult is null!");
                        ShareAlarmUtils.commitFail("password_parser","##TaoPasswordParser:onRequestFinish -- tpResult is null!");
                    }
                }


                @Override
                public void onRequestCancel() {

                }
            }, UniApi.getEnv().getTtid());
        } catch (Throwable e) {
            // Exceptions from starting the request are only logged.
            Log.w("StackTrace",e);
        }
    }
}
