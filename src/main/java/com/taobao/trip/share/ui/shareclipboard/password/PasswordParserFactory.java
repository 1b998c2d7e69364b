/*
 * Chooses a parser for clipboard text and returns it only if its check accepts the text; otherwise
 * it returns null. Text containing either brand keyword first tries TripPasswordParser when a
 * bracketed marker is also present, then falls back to TaoPasswordParser. All other text goes only
 * to TaoPasswordParser. Because check has already run, TaoPasswordParser's cached verdict is set
 * and request can follow directly.
 */
package com.taobao.trip.share.ui.shareclipboard.password;

import android.content.Context;
import android.text.TextUtils;

import mivevan.android.context.StaticContext;

public class PasswordParserFactory {

    public static IPasswordParser createInstance(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (content.contains("阿里旅行") || content.contains("飞猪")) {
            Context context = StaticContext.context();
            if (content.contains("【飞猪") || content.contains("【阿里旅行口令】")) {
                IPasswordParser parser = new TripPasswordParser();
                if (parser.check(content)) {
                    return parser;
                }
            }
            IPasswordParser parser = new TaoPasswordParser(context);
            if (parser.check(content)) {
                return parser;
            }
        } else {
            Context context = StaticContext.context();
            IPasswordParser parser = new TaoPasswordParser(context);
            if (parser.check(content)) {
                return parser;
            }
        }

        return null;
    }

}
