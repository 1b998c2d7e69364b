// Stand-in for the Taobao password SDK (com.taobao.taopassword): the password server is outside the
// project, so passwords are made and resolved inside this process (TaoPasswordGenerate keeps them).
package com.taobao.taopassword.check;

/** Gives the regexes the checker uses to find a password in text. */
public interface TPRegexLoaderAdapter {
    String getReflowPlan();

    String loadPlanARegex();

    String loadPlanBRegex();
}
