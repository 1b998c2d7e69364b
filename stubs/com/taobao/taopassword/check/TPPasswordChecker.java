// Stand-in for the Taobao password SDK (com.taobao.taopassword): the password server is outside the
// project, so passwords are made and resolved inside this process (TaoPasswordGenerate keeps them).
package com.taobao.taopassword.check;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopassword.config.TPGetConfig;
import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TaoPasswordItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a password in text: with the plan A/B regexes registered through TPGetConfig (plan "B"
 * picks plan B), else with the form TaoPasswordGenerate makes (a token between two ￥ signs).
 */
public class TPPasswordChecker {
    public static final String DEFAULT_REGEX = "[￥$€]([A-Za-z0-9]{8,16})[￥$€]";

    public CheckResult check(Context context, TaoPasswordItem item, boolean fromClipboard) {
        CheckResult result = new CheckResult();
        if (item == null || TextUtils.isEmpty(item.text)) {
            return result;
        }
        String password = find(item.text);
        result.isTaoPassword = password != null;
        result.password = password;
        return result;
    }

    /** The password in text, or null. */
    public static String find(String text) {
        if (text == null) {
            return null;
        }
        String regex = DEFAULT_REGEX;
        TPRegexLoaderAdapter loader = TPGetConfig.getRegexLoader();
        if (loader != null) {
            String plan = "B".equalsIgnoreCase(loader.getReflowPlan()) ? loader.loadPlanBRegex() : loader.loadPlanARegex();
            if (!TextUtils.isEmpty(plan)) {
                regex = plan;
            }
        }
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find()) {
            return null;
        }
        return m.groupCount() > 0 && m.group(1) != null ? m.group(1) : m.group();
    }
}
