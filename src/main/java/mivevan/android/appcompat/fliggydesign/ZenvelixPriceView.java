/*
 * Draws a price as one horizontal row of seven TextViews, in a fixed order: original price,
 * currency symbol, start integer, start decimals, end integer, end decimals and a suffix. Sizes
 * and margins are in units of a 750-wide design, scaled to the real screen width. setSinglePrice
 * and setRangePrice split an input string into symbol, integer and decimal parts, then fill and
 * show the matching views. setPriceSize sets fonts, sizes and the suffix margin, and
 * setPriceStatus sets colours. init applies the middle size and normal colours once the views are
 * added.
 */
package mivevan.android.appcompat.fliggydesign;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.style.fd;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixPriceView extends LinearLayout {

    /**
     * Prefixes are compared after toUpperCase, so usd12 and USD12 both give the USD symbol.
     */
    private static final List<String> sPriceSymbolList = new ArrayList<>();

    static {
        //可识别为价格符的三位币种代码
        sPriceSymbolList.add("CNY");
        sPriceSymbolList.add("HKD");
        sPriceSymbolList.add("MOP");
        sPriceSymbolList.add("USD");
        sPriceSymbolList.add("RUB");
        sPriceSymbolList.add("EUR");
        sPriceSymbolList.add("GBP");
        sPriceSymbolList.add("JPY");
        sPriceSymbolList.add("THB");
        sPriceSymbolList.add("KRW");
        sPriceSymbolList.add("SGD");
        sPriceSymbolList.add("AUD");
        sPriceSymbolList.add("CAD");
        sPriceSymbolList.add("NZD");
        sPriceSymbolList.add("CHF");
        sPriceSymbolList.add("PHP");
        sPriceSymbolList.add("IDR");
        sPriceSymbolList.add("AED");
        sPriceSymbolList.add("ARS");
        sPriceSymbolList.add("BRL");
        sPriceSymbolList.add("CLP");
        sPriceSymbolList.add("COP");
        sPriceSymbolList.add("EGP");
        sPriceSymbolList.add("INR");
        sPriceSymbolList.add("JOD");
    }

    private TextView mOriginPriceTv; //源价格/原价
    private TextView mPriceSymbolTv; //价格符
    private TextView mStartPriceTv; //价格, 起始价格
    private TextView mStartPriceDotTv; //价格小数点, 起始价格小数点
    private TextView mEndPriceTv; //结束价格
    private TextView mEndPriceDotTv; //结束价格小数点

    private TextView mPriceSuffixTv; //价格后缀

    /**
     * Screen width divided by 750. On a 1080-pixel screen it is 1.44, so a 6-unit margin becomes
     * (int) 8.64 = 8 pixels.
     */
    private float mScale = 1f;

    public ZenvelixPriceView(Context context) {
        super(context);
        init(context);
    }

    public ZenvelixPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZenvelixPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        //配置主布局
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM);

        // Computed once here; later screen width changes affect setPriceSize but not these
        // margins.
        mScale = UiUtils.getScreenWidth(getContext()) / 750f;

        mOriginPriceTv = new TextView(context);
        LayoutParams originPriceParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        originPriceParams.rightMargin = (int) (6 * mScale);

        mPriceSymbolTv = new TextView(context);
        LayoutParams priceSymbolParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        priceSymbolParams.rightMargin = (int) (2 * mScale);

        mStartPriceTv = new TextView(context);
        mStartPriceDotTv = new TextView(context);
        mEndPriceTv = new TextView(context);
        mEndPriceDotTv = new TextView(context);

        mPriceSuffixTv = new TextView(context);
        mPriceSuffixTv.setIncludeFontPadding(false);
        LayoutParams priceSuffixParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        priceSuffixParams.leftMargin = (int) (2 * mScale);
        // This 3-unit bottom margin is replaced by the font-metric margin when init calls
        // setPriceSize below.
        priceSuffixParams.bottomMargin = (int) (3 * mScale);

        //价格组件顺序: 原价->符号->起始价格->结束价格
        addView(mOriginPriceTv, originPriceParams);
        addView(mPriceSymbolTv, priceSymbolParams);
        addView(mStartPriceTv);
        addView(mStartPriceDotTv);
        addView(mEndPriceTv);
        addView(mEndPriceDotTv);
        addView(mPriceSuffixTv, priceSuffixParams);

        //设置所有价格组件均为单行显示
        mOriginPriceTv.setMaxLines(1);
        mPriceSymbolTv.setMaxLines(1);
        mStartPriceTv.setMaxLines(1);
        mStartPriceDotTv.setMaxLines(1);
        mEndPriceTv.setMaxLines(1);
        mEndPriceDotTv.setMaxLines(1);
        mPriceSuffixTv.setMaxLines(1);

        //设置默认状态
        mOriginPriceTv.setVisibility(GONE);
        // Must follow the addView calls. setPriceSize casts and edits the suffix's layout params,
        // and the symbol parsing later edits the symbol's, and those params exist only once the
        // views are added.
        setPriceSize(FDPriceSize.SIZE_MIDDLE);
        setPriceStatus(FDPriceStatus.STYLE_NORMAL);
    }

    /**
     * 设置价格展示尺寸
     *
     * @param size
     */
    public void setPriceSize(int size) {
        // Fonts are loaded from assets on every call. The original price gets the medium file, the
        // symbol and both prices get the bold one, and the suffix keeps its default typeface.
        Typeface zenvelixTf1st = Typeface.createFromAsset(getContext().getAssets(), "zenvelix_sans102_md.ttf");

        mOriginPriceTv.setTypeface(zenvelixTf1st);

        Typeface zenvelixTf2nd = Typeface.createFromAsset(getContext().getAssets(), "zenvelix_sans102_bd.ttf");
        mPriceSymbolTv.setTypeface(zenvelixTf2nd);
        mStartPriceTv.setTypeface(zenvelixTf2nd);
        mStartPriceDotTv.setTypeface(zenvelixTf2nd);
        mEndPriceTv.setTypeface(zenvelixTf2nd);
        mEndPriceDotTv.setTypeface(zenvelixTf2nd);

        mOriginPriceTv.setIncludeFontPadding(false);
        mStartPriceTv.setIncludeFontPadding(false);
        mStartPriceDotTv.setIncludeFontPadding(false);
        mEndPriceTv.setIncludeFontPadding(false);
        mEndPriceDotTv.setIncludeFontPadding(false);
        mPriceSuffixTv.setIncludeFontPadding(false);

        // Same ratio as mScale, recomputed from the current screen width.
        float param = UiUtils.getScreenWidth(getContext()) / 750f;
        mOriginPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * param);
        mPriceSymbolTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * param);
        mPriceSuffixTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * param);
        switch (size) {
            case FDPriceSize.SIZE_SMALL:
                mStartPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * param);
                mEndPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * param);
                mStartPriceDotTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * param);
                mEndPriceDotTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * param);
                break;
            case FDPriceSize.SIZE_MIDDLE:
                mStartPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42 * param);
                mEndPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42 * param);
                mStartPriceDotTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * param);
                mEndPriceDotTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * param);
                break;
            case FDPriceSize.SIZE_LARGE:
                mStartPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * param);
                mEndPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * param);
                mStartPriceDotTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * param);
                mEndPriceDotTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * param);
                break;
            // Any other value keeps the previous integer and decimal sizes, while the symbol,
            // origin and suffix sizes are still reset.
            default:
                break;
        }

        //根据价格符字体，重新设置后缀的位置
        Paint.FontMetrics fontMetrics = mPriceSymbolTv.getPaint().getFontMetrics();
        LayoutParams lp = (LayoutParams) mPriceSuffixTv.getLayoutParams();
        if (fontMetrics != null && lp != null) {
            // Aligns the suffix with the symbol's font. For example, descent 6.2 and bottom 7.9
            // give (int) -1.7 = -1, pulling the suffix down by one pixel. Because this reads the
            // symbol's paint, it must come after the symbol's size is set above.
            lp.bottomMargin = (int) (fontMetrics.descent - fontMetrics.bottom);
        }
    }

    /**
     * 设置价格展示样式
     *
     * @param status
     */
    public void setPriceStatus(int status) {
        int priceColor = fd.color_pay_1;
        int originColor = fd.color_lightgray;
        // Normal and unknown status values both keep the defaults set just above. The suffix
        // always follows the price colour.
        switch (status) {
            case FDPriceStatus.STYLE_NORMAL:
                break;
            case FDPriceStatus.STYLE_GREY:
                priceColor = fd.color_lightgray;
                originColor = fd.color_lightgray;
                break;
            case FDPriceStatus.STYLE_WHITE:
                priceColor = fd.color_white;
                originColor = fd.color_white;
                break;
            default:
                break;
        }

        mOriginPriceTv.setTextColor(originColor);

        mPriceSymbolTv.setTextColor(priceColor);
        mStartPriceTv.setTextColor(priceColor);
        mStartPriceDotTv.setTextColor(priceColor);
        mEndPriceTv.setTextColor(priceColor);
        mEndPriceDotTv.setTextColor(priceColor);

        mPriceSuffixTv.setTextColor(priceColor);
    }

    /**
     * 显示单一价位
     *
     * @param price     价格
     * @param showOrder true: 显示起售文案 false: 不显示
     */
    public void setSinglePrice(String price, boolean showOrder) {
        if (!TextUtils.isEmpty(price)) {
            String priceSymbol = "";
            String priceInt = "";
            String priceFloat = "";

            // The bold symbol font and zero margin are restored on every call, because an earlier
            // call with a currency code may have cleared the typeface and added a margin.
            Typeface zenvelixTf2nd = Typeface.createFromAsset(getContext().getAssets(), "zenvelix_sans102_bd.ttf");
            mPriceSymbolTv.setTypeface(zenvelixTf2nd);
            LayoutParams lp = (LayoutParams) mPriceSymbolTv.getLayoutParams();
            lp.bottomMargin = 0;
            // Yuan signs are checked first, in both the half-width and the full-width form. The
            // signed forms keep the sign as part of the symbol, so -¥12.50 gives symbol -¥,
            // integer 12 and decimals 50.
            if (price.startsWith("¥") || price.startsWith("￥")) {
                priceSymbol = price.substring(0, 1);
                price = price.substring(1);
            } else if (price.startsWith("-¥") || price.startsWith("-￥")) {
                priceSymbol = price.substring(0, 2);
                price = price.substring(2);
            } else if (price.startsWith("+¥") || price.startsWith("+￥")) {
                priceSymbol = price.substring(0, 2);
                price = price.substring(2);
            } else if (price.length() >= 3) {
                String temp = price.substring(0, 3).toUpperCase();
                if (sPriceSymbolList.contains(temp)) {
                    priceSymbol = price.substring(0, 3).toUpperCase();
                    price = price.substring(3);
                    mPriceSymbolTv.setTypeface(null);
                    lp.bottomMargin = (int) (2 * mScale);
                }
            }
            // split drops trailing empty parts and ignores anything past the second piece. So
            // 12.5.3 shows 12 and .5, .5 shows an empty integer and .5, and 12. stays whole as the
            // integer 12. because its split has one part.
            String[] priceParts = price.split("\\.");
            if (priceParts.length >= 2) {
                priceInt = priceParts[0];
                priceFloat = priceParts[1];
            } else {
                priceInt = price;
            }
            setSinglePrice(priceSymbol, priceInt, priceFloat, showOrder);
        } else {
            // The original price view is left unchanged; only the current-price views are hidden.
            mPriceSymbolTv.setVisibility(GONE);
            mStartPriceTv.setVisibility(GONE);
            mStartPriceDotTv.setVisibility(GONE);
            mEndPriceTv.setVisibility(GONE);
            mEndPriceDotTv.setVisibility(GONE);
            mPriceSuffixTv.setVisibility(GONE);
        }
    }

    /**
     * 显示单一价位
     *
     * @param priceSymbol 价格符号
     * @param priceInt    整数部分
     * @param priceFloat  小数部分
     * @param showOrder   true: 显示起售文案 false: 不显示
     */
    private void setSinglePrice(String priceSymbol, String priceInt, String priceFloat, boolean showOrder) {
        String priceIntText = priceInt;
        String priceFloatText = priceFloat;
        // Parts coming from split never contain a dot, so the public callers always get a dot
        // added before non-empty decimals.
        if (!TextUtils.isEmpty(priceFloat) && !priceFloat.startsWith(".")) {
            priceFloatText = ".".concat(priceFloat);
        }
        if (!TextUtils.isEmpty(priceSymbol)) {
            // Full-width yen becomes the half-width sign, so ￥ and -￥ display as ¥ and -¥.
            priceSymbol = priceSymbol.replace("￥", "¥");
        }
        mPriceSymbolTv.setText(priceSymbol);
        mStartPriceTv.setText(priceIntText);
        mStartPriceDotTv.setText(priceFloatText);
        if (showOrder) {
            mPriceSuffixTv.setText("起");
        } else {
            mPriceSuffixTv.setText("");
        }
        mPriceSymbolTv.setVisibility(VISIBLE);
        mStartPriceTv.setVisibility(VISIBLE);
        mStartPriceDotTv.setVisibility(VISIBLE);
        // Hides any end price left from an earlier range call.
        mEndPriceTv.setVisibility(GONE);
        mEndPriceDotTv.setVisibility(GONE);
        mPriceSuffixTv.setVisibility(VISIBLE);
    }

    /**
     * 显示价格区间
     *
     * @param startPrice 开始价格
     * @param endPrice   结束价格
     */
    public void setRangePrice(String startPrice, String endPrice) {
        // The end price's symbol is stripped and dropped, so only the start's symbol is shown.
        // Only the start's currency code changes the symbol's font and margin.
        if (!TextUtils.isEmpty(startPrice) && !TextUtils.isEmpty(endPrice)) {
            String fromPriceSymbol = "";
            String fromPriceInt = "";
            String fromPriceFloat = "";
            String toPriceInt = "";
            String toPriceFloat = "";

            Typeface zenvelixTf2nd = Typeface.createFromAsset(getContext().getAssets(), "zenvelix_sans102_bd.ttf");
            mPriceSymbolTv.setTypeface(zenvelixTf2nd);
            LayoutParams lp = (LayoutParams) mPriceSymbolTv.getLayoutParams();
            lp.bottomMargin = 0;
            if (startPrice.startsWith("¥") || startPrice.startsWith("￥")) {
                fromPriceSymbol = startPrice.substring(0, 1);
                startPrice = startPrice.substring(1);
            } else if (startPrice.startsWith("-¥") || startPrice.startsWith("-￥")) {
                fromPriceSymbol = startPrice.substring(0, 2);
                startPrice = startPrice.substring(2);
            } else if (startPrice.startsWith("+¥") || startPrice.startsWith("+￥")) {
                fromPriceSymbol = startPrice.substring(0, 2);
                startPrice = startPrice.substring(2);
            } else if (startPrice.length() >= 3) {
                String temp = startPrice.substring(0, 3).toUpperCase();
                if (sPriceSymbolList.contains(temp)) {
                    fromPriceSymbol = temp;
                    startPrice = startPrice.substring(3);
                    mPriceSymbolTv.setTypeface(null);
                    lp.bottomMargin = (int) (2 * mScale);
                }
            }
            String[] fromPriceArray = startPrice.split("\\.");
            if (fromPriceArray.length >= 2) {
                fromPriceInt = fromPriceArray[0];
                fromPriceFloat = fromPriceArray[1];
            } else {
                fromPriceInt = startPrice;
            }
            // Same prefix rules as for the start price. For example, ¥100.5 and USD200 display as
            // ¥, 100, .5, -200.
            if (endPrice.startsWith("¥") || endPrice.startsWith("￥")) {
                endPrice = endPrice.substring(1);
            } else if (endPrice.startsWith("-¥") || endPrice.startsWith("-￥")) {
                endPrice = endPrice.substring(2);
            } else if (endPrice.startsWith("+¥") || endPrice.startsWith("+￥")) {
                endPrice = endPrice.substring(2);
            } else if (endPrice.length() >= 3) {
                String temp = endPrice.substring(0, 3).toUpperCase();
                if (sPriceSymbolList.contains(temp)) {
                    endPrice = endPrice.substring(3);
                }
            }
            String[] toPriceArray = endPrice.split("\\.");
            if (toPriceArray.length >= 2) {
                toPriceInt = toPriceArray[0];
                toPriceFloat = toPriceArray[1];
            } else {
                toPriceInt = endPrice;
            }
            setRangePrice(fromPriceSymbol, fromPriceInt, fromPriceFloat, toPriceInt, toPriceFloat);
        } else if (TextUtils.isEmpty(endPrice)) {
            setSinglePrice(startPrice, true);
        } else {
            mPriceSymbolTv.setVisibility(GONE);
            mStartPriceTv.setVisibility(GONE);
            mStartPriceDotTv.setVisibility(GONE);
            mEndPriceTv.setVisibility(GONE);
            mEndPriceDotTv.setVisibility(GONE);
            mPriceSuffixTv.setVisibility(GONE);
        }
    }

    /**
     * 显示价格区间
     *
     * @param priceSymbol 价格符号
     * @param fromPriceInt 开始价格整数部分
     * @param fromPriceFloat 开始价格小数部分
     * @param toPriceInt 结束价格整数部分
     * @param toPriceFloat 结束价格小数部分
     */
    private void setRangePrice(String priceSymbol, String fromPriceInt, String fromPriceFloat,
                               String toPriceInt, String toPriceFloat) {
        String fromPriceFloatText = fromPriceFloat;
        String toPriceFloatText = toPriceFloat;
        if (!TextUtils.isEmpty(fromPriceFloat) && !fromPriceFloat.startsWith(".")) {
            fromPriceFloatText = ".".concat(fromPriceFloat);
        }
        if (!TextUtils.isEmpty(toPriceFloat) && !toPriceFloat.startsWith(".")) {
            toPriceFloatText = ".".concat(toPriceFloat);
        }
        String toPriceIntText = toPriceInt;
        if (!TextUtils.isEmpty(toPriceInt)) {
            // The hyphen goes on the end integer only when it is non-empty. An end price of .5
            // therefore shows as .5 with no dash.
            toPriceIntText = "-".concat(toPriceInt);
        }
        if (!TextUtils.isEmpty(priceSymbol)) {
            priceSymbol = priceSymbol.replace("￥", "¥");
        }

        mPriceSymbolTv.setText(priceSymbol);
        mStartPriceTv.setText(fromPriceInt);
        mStartPriceDotTv.setText(fromPriceFloatText);

        mEndPriceTv.setText(toPriceIntText);
        mEndPriceDotTv.setText(toPriceFloatText);

        // The suffix stays visible but empty, so its margins still take space in the row.
        mPriceSuffixTv.setText("");

        mPriceSymbolTv.setVisibility(VISIBLE);
        mStartPriceTv.setVisibility(VISIBLE);
        mStartPriceDotTv.setVisibility(VISIBLE);
        mEndPriceTv.setVisibility(VISIBLE);
        mEndPriceDotTv.setVisibility(VISIBLE);
        mPriceSuffixTv.setVisibility(VISIBLE);
    }

    /**
     * 显示价格原价/源价格
     *
     * @param originPrice
     */
    public void setOriginPrice(String originPrice) {
        // Makes the view visible for any text, including null or empty; no method in this class
        // sets it back to GONE.
        mOriginPriceTv.setText(originPrice);
        mOriginPriceTv.setVisibility(VISIBLE);
    }

    /**
     * setPriceSize matches these three values; any other int keeps the previous price sizes.
     */
    public static class FDPriceSize {

        public static final int SIZE_SMALL = 100;//小
        public static final int SIZE_MIDDLE = 200;//中
        public static final int SIZE_LARGE = 300;//大
    }

    /**
     * setPriceStatus treats any value other than these as normal.
     */
    public static class FDPriceStatus {

        public static final int STYLE_NORMAL = 1;//正常
        public static final int STYLE_GREY = 2;//置灰
        public static final int STYLE_WHITE = 3;//白色
    }
}
