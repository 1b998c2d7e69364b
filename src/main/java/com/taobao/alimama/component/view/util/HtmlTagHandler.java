/*
 * Turns the style attribute of custom ad_span tags inside Html-parsed text into spans for size,
 * weight, background and foreground color. Each opening tag pushes a fresh list onto mTagMarks.
 * startCssStyle then reads the style string and drops zero-length marker objects at the current
 * end of the output, recording each marker in that list. The matching closing tag pops the list
 * and replaces each marker with a real span. The span covers the text appended between the two
 * tags.
 */
package com.taobao.alimama.component.view.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.taobao.alimama.component.ComponentUtils;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

/**
 * A simple custom HTML tag handler to add support for bold, font size and colors for custom &lt;ad_span/&gt; tag
 */
public class HtmlTagHandler implements Html.TagHandler {

    public HtmlTagHandler() {

    }

    /**
     * Any value other than -1 makes every px font size go through ComponentUtils.transformAxis
     * with this value as the base; the no-argument constructor leaves the field at -1, so sizes
     * stay as written.
     */
    public HtmlTagHandler(int sizeTransformBaseVal) {
        this.sizeTransformBaseVal = sizeTransformBaseVal;
    }
    public static final String TAG_AD_SPAN = "ad_span";
    private Pattern sForegroundColorPattern;
    private Pattern sBackgroundColorPattern;
    private Pattern sFontSizePattern;
    private Pattern sFontWeightPattern;
    private int sizeTransformBaseVal = -1;
    /**
     * One list per currently open ad_span, innermost on top, holding the marker objects that tag
     * placed; it lets a closing tag tell its own markers from those of outer tags.
     */
    private final Deque<List<Object>> mTagMarks = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        if (opening) {
            // opening tag
            if (tag.equalsIgnoreCase(TAG_AD_SPAN)) {
                // The list is pushed before startCssStyle runs, so start always finds a list on
                // top to record markers in.
                mTagMarks.push(new ArrayList<>());
                // Attributes come from processAttributes, which yields an empty map if reflection
                // fails; no style means no markers, though the empty list still gets pushed and
                // later popped.
                startCssStyle(output, processAttributes(xmlReader));
            }

        } else {
            // closing tag
            if (tag.equalsIgnoreCase(TAG_AD_SPAN)) {
                // Closing tags carry no attributes, so all work here relies on the markers left by
                // the opening tag.
                endCssStyle(output);
            }
        }
    }

    /**
     * Parse the colors, font size and font weight from the `style` attribute of the tag
     * and mark their start position in `output`.
     *
     * @param output     text being built
     * @param attributes All attributes provided with the tag
     */
    private void startCssStyle(Editable output, Map<String, String> attributes) {
        // Each of the four properties is matched independently with find(), so only the first
        // occurrence of each in the style string counts and their order does not matter.
        String stylePart = attributes.get("style");
        if (stylePart != null) {
            Matcher m = getForegroundColorPattern().matcher(stylePart);
            if (m.find()) {
                try {
                    // Color.parseColor throws IllegalArgumentException for unknown names or
                    // formats; the catch then skips only this property and the rest still apply.
                    int foregroundColor = Color.parseColor(m.group(1));
                    start(output, new Foreground(foregroundColor));

                } catch (Exception e) {

                }
            }

            m = getBackgroundColorPattern().matcher(stylePart);
            if (m.find()) {
                try {
                    int backgroundColor = Color.parseColor(m.group(1));
                    start(output, new Background(backgroundColor));
                } catch (Exception e) {

                }
            }

            m = getFontSizePattern().matcher(stylePart);
            if (m.find()) {
                String fontSizeStr = m.group(1);

                // Only values containing px are read, for example 14px gives 14; a bare number
                // such as 14 leaves the size at 0.
                int fontSizePx = 0;
                if(fontSizeStr!=null&&fontSizeStr.contains("px")){
                    fontSizePx = Integer.parseInt(fontSizeStr.replace("px",""));
                }
                if(sizeTransformBaseVal != -1){
                    // Runs after the px parse, so the transform receives the pixel number, or 0
                    // when no px value was found.
                    fontSizePx = ComponentUtils.transformAxis(fontSizePx,sizeTransformBaseVal);
                }
                start(output, new FontSize(fontSizePx));
            }

            m = getFontWeightPattern().matcher(stylePart);
            if (m.find()) {
                String fontWeightStr = m.group(1);
                int fontWeight = Typeface.NORMAL;
                // Only the words bold and bolder map to Typeface.BOLD; any other value, numeric
                // weights such as 700 included, yields NORMAL.
                if("bold".equals(fontWeightStr)||"bolder".equals(fontWeightStr)){
                    fontWeight = Typeface.BOLD;
                }

                start(output, new FontWeight(fontWeight));
            }
        }
    }

    private Map<String, String> processAttributes(final XMLReader xmlReader) {
        Map<String, String> attributes = new HashMap<>();
        try {
            // Use reflection to inspect contents of last parsed element
            // since there is no direct access from XMLReader interface.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            // Each private field along the chain needs setAccessible before get; any missing field
            // or type mismatch throws and lands in the catch below.
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);
            // With five slots per entry, attribute i=1 reads its local name from data[6] and its
            // value from data[9]; a repeated name keeps the last value put.
            for (int i = 0; i < len; i++) {
                // Attributes contains five elements per entry, URI, localName,
                // qName, type and value..
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception e) {
            // Ignore
        }
        return attributes;
    }

    /**
     * Let {@link Foreground}(markup for marking a color start index) hold a
     * ForegroundColor.
     */
    private static class Foreground {
        /**
         * Color int from Color.parseColor, passed to ForegroundColorSpan when the tag closes.
         */
        private int mForegroundColor;

        public Foreground(int foregroundColor) {
            this.mForegroundColor = foregroundColor;
        }
    }

    /**
     * Let {@link Background}(markup for marking a color start index) hold a
     * BackgroundColor.
     */
    private static class Background {
        private int mBackgroundColor;

        public Background(int backgroundColor) {
            this.mBackgroundColor = backgroundColor;
        }
    }

    private static class FontSize {
        /**
         * Size in pixels, possibly transformed, later passed to AbsoluteSizeSpan.
         */
        private int mFontSize;

        public FontSize(int fontSize) {
            this.mFontSize = fontSize;
        }
    }

    private static class FontWeight {
        private int mFontWeight;

        public FontWeight(int fontWeight) {
            this.mFontWeight = fontWeight;
        }
    }

    private void start(Editable output, Object mark) {
        int len = output.length();
        // SPAN_MARK_MARK on an empty range at the end records the offset where this tag's text
        // begins, for setSpanFromMark to read when the tag closes.
        output.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK);
        // Relies on handleTag having pushed a list first; peek returns null on an empty deque, and
        // add would then throw.
        mTagMarks.peek().add(mark);

    }


    /**
     * Each kind takes the last mark of its type in the whole text, and applies it only when this
     * tag set it. With nested ad_span tags the inner close consumes only the inner marks.
     */
    private void endCssStyle(Editable output) {
        // A closing tag with no open one on the stack gets an empty list, so no marker matches and
        // no span is applied.
        List<Object> marks = mTagMarks.isEmpty() ? new ArrayList<>() : mTagMarks.pop();
        FontSize font = getLast(output, FontSize.class);
        if (font != null && marks.contains(font)) {
            // false makes AbsoluteSizeSpan treat the size as pixels rather than
            // density-independent pixels.
            setSpanFromMark(output, font, new AbsoluteSizeSpan(font.mFontSize,false));
        }

        FontWeight fontFamily = getLast(output, FontWeight.class);
        if (fontFamily != null && marks.contains(fontFamily)) {
            setSpanFromMark(output, fontFamily, new StyleSpan(fontFamily.mFontWeight));
        }

        Background background = getLast(output, Background.class);
        if (background != null && marks.contains(background)) {
            setSpanFromMark(output, background, new BackgroundColorSpan(background.mBackgroundColor));
        }

        Foreground foreground = getLast(output, Foreground.class);
        if (foreground != null && marks.contains(foreground)) {
            setSpanFromMark(output, foreground, new ForegroundColorSpan(foreground.mForegroundColor));
        }
    }

    private <T> T getLast(Spanned text, Class<T> kind) {
        // Returns the marker objects of the given class over the whole text; an empty array means
        // none exist.
        T[] spans = text.getSpans(0, text.length(), kind);

        if (spans.length == 0) {
            return null;
        } else {
            return spans[spans.length - 1];
        }
    }

    private void setSpanFromMark(Spannable text, Object mark,
                                 Object... spans) {
        // The marker's start is read before it is removed, because once removed getSpanStart no
        // longer knows it.
        int where = text.getSpanStart(mark);
        text.removeSpan(mark);
        int len = text.length();

        // A tag that wrapped no text has start equal to the end, so the marker is dropped and no
        // empty span is created.
        if (where != len) {
            for (Object span : spans) {
                text.setSpan(span, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private Pattern getForegroundColorPattern() {
        // Compiled lazily once per handler instance; the fields are per instance despite their s
        // prefix.
        if (sForegroundColorPattern == null) {
            // The pattern does not match inside "background-color:". \w stops at characters such as
            // '(' or ',', so rgb(...) values are cut short and fail parsing.
            sForegroundColorPattern = Pattern.compile("(?<![\\w-])color\\s*:\\s*(\\S\\w*)");
        }
        return sForegroundColorPattern;
    }

    private Pattern getBackgroundColorPattern() {
        if (sBackgroundColorPattern == null) {
            // Accepts both the background and background-color keys; the value capture has the
            // same \w limit as the foreground pattern.
            sBackgroundColorPattern = Pattern.compile("background(?:-color)?\\s*:\\s*(\\S\\w*)");
        }
        return sBackgroundColorPattern;
    }


    private Pattern getFontSizePattern() {
        if (sFontSizePattern == null) {
            // \w* stops at the first non-word character, so 12.5px captures only 12 and, lacking
            // px, becomes size 0.
            sFontSizePattern = Pattern.compile("font-size?\\s*:\\s*(\\w*)");
        }
        return sFontSizePattern;
    }

    private Pattern getFontWeightPattern() {
        if (sFontWeightPattern == null) {
            sFontWeightPattern = Pattern.compile("font-weight?\\s*:\\s*(\\w*)");
        }
        return sFontWeightPattern;
    }
}
