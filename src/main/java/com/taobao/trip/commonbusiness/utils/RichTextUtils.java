/*
 * Turns inline markup of the form {color{text}url} into styled, clickable spans, leaving all other
 * text as plain characters. Clicking a span with a non-empty url opens it in the app's webview
 * page from the top running activity.
 */
package com.taobao.trip.commonbusiness.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextUtils {
    /**
     * Each span colors its text, underlines it only when it has a url, and handles the click.
     */
    private static class RichSpan extends ClickableSpan {
        private final String color;
        private final String url;

        public RichSpan(String color, String url) {
            this.color = color;
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            Activity activity = RunningPageStack.getTopActivity();
            // No top activity or an empty url makes the click do nothing.
            if (activity != null && !TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                NavHelper.openPage(activity, "act_webview", bundle);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // An unparsable color gives 0, which is a fully transparent color.
            ds.setColor(ColorUtils.parseColor(color));
            ds.setUnderlineText(!TextUtils.isEmpty(url));
        }
    }

    public static CharSequence parse(String source) {
        try {
            if (TextUtils.isEmpty(source)) {
                return source == null ? "" : source;
            }
            SpannableStringBuilder result = new SpannableStringBuilder();
            // Lazy matching takes the shortest run with an open brace, a second open brace, a
            // closing brace and a final closing brace, so "a{#ff0000{b}c}d" gives "abd" with a
            // span on "b", color "#ff0000" and url "c".
            Pattern pattern = Pattern.compile("\\{.*?\\{.*?\\}.*?\\}");
            Matcher matcher = pattern.matcher(source);
            int startIndex = 0;
            while (matcher.find()) {
                result.append(source.substring(startIndex, matcher.start()));
                String match = matcher.group();
                // c1 is the second "{" and c2 is the last "}" before the closing brace, so the url
                // cannot hold "}" but the text between them can.
                int c1 = match.indexOf("{", 1);
                int c2 = match.substring(0, match.length() - 1).lastIndexOf("}");
                String color = match.substring(1, c1);
                String desc = match.substring(c1 + 1, c2);
                String url = match.substring(c2 + 1, match.length() - 1);
                int spanStart = result.length();
                result.append(desc);
                result.setSpan(new RichSpan(color, url), spanStart, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex = matcher.end();
            }
            // Text after the last match, or the whole source when nothing matches, is copied
            // unchanged.
            if (startIndex < source.length()) {
                result.append(source.substring(startIndex));
            }
            return result;
        } catch (Throwable e) {
            // Debug builds rethrow parse errors so malformed markup shows up, and other builds log
            // the error and return the raw source.
            if (Utils.isDebugable(StaticContext.context())) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return source == null ? "" : source;
    }

}
