// Stand-in for the Taobao password SDK (com.taobao.taopassword): the password server is outside the
// project, so passwords are made and resolved inside this process (TaoPasswordGenerate keeps them).
package com.taobao.taopassword.config;

import com.taobao.taopassword.check.TPRegexLoaderAdapter;

public class TPGetConfig {
    private static volatile TPRegexLoaderAdapter regexLoader;

    public static void registerRegex(TPRegexLoaderAdapter adapter) {
        regexLoader = adapter;
    }

    public static TPRegexLoaderAdapter getRegexLoader() {
        return regexLoader;
    }
}
