/*
 * Renders one month of a calendar as a grid of day cells. init walks the week rows that are child
 * views of this layout, hides the rows it does not need, and styles each dated cell in a fixed
 * order: background, top text, second text, third text, then the disabled and alpha state. The
 * setters only store texts, colors, maps and listeners, so they take effect on the next init call
 * and must be made before it. mCalendar is shared state: init sets it to the current cell's date,
 * and the weekday check and holiday lookups read it afterwards.
 */
package com.taobao.trip.commonbusiness.calendar.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMode;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor;
import com.taobao.trip.commonbusiness.calendar.data.CalendarPriceBean;
import com.taobao.trip.commonbusiness.calendar.utils.CalendarHolidaysUtils;
import com.taobao.trip.commonbusiness.utils.CalendarDateUtils;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.UIUtils;

import mivevan.android.context.StaticContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor.RangeState.FIRST;
import static com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor.RangeState.LAST;
import static com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor.RangeState.MIDDLE;
import static com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor.RangeState.ROUND;

/**
 * Expects its first child views to be LinearLayout week rows whose children are CalendarCellView
 * instances; init casts them without checking the type.
 */
public class CalendarMonthView extends LinearLayout {
    /**
     * Only read by setThirdTextView: in MULTIPLE mode every selected cell shows the fixed third
     * text "多选" instead of a custom or price text.
     */
    CalendarMode mSelectionMode;
    /**
     * Upper bound on the week rows init touches; rows from weeks.size() up to this bound are set
     * to GONE.
     */
    private static int MAX_MONTH_ROW = 6;
    private Context mContext;
    private OnCalendarItemClickListener mItemListener;
    private OnDisableSelectDateListener mOnDisableSelectDateListener;
    /**
     * Reused for every cell: init points it at the cell's date before any styling step, because
     * the holiday lookups and the DAY_OF_WEEK check read it rather than the descriptor.
     */
    private Calendar mCalendar;
    private String mSameDayText;
    /**
     * Fallback top text for selected cells that are not LAST or ROUND, used when no per-date
     * custom text applies.
     */
    private String mSelectedText;
    /**
     * The LAST-cell counterpart of mSelectedText; ROUND cells use mSameDayText instead.
     */
    private String mSelectedmSecondText;
    /**
     * Keyed by the date formatted as a zero-padded "yyyy-MM-dd" string, unlike the Date-keyed maps
     * below; a non-empty value replaces the day number.
     */
    private HashMap<String, String> mSecondTexts;
    /**
     * Also keyed by "yyyy-MM-dd"; each value is split on ':' into text, text color and background
     * color, in that order.
     */
    private HashMap<String, String> mThirdTexts;
    /**
     * Preset top texts for selected dates, used only while cell.isClick() is false; lookups use
     * Date.equals, so keys must match the cell date exactly, down to the millisecond.
     */
    private HashMap<Date, String> mSelectFirstTexts;
    private HashMap<Date, String> mFirstTextCustom;
    private HashMap<Date, String> mFirstTextCustomColor;
    private List<CalendarPriceBean> mCalendarPriceBeanList;

    /**
     * Per-date top texts for selected non-LAST cells after a click or when no presets exist; dates
     * without an entry fall back to mSelectedText.
     */
    private HashMap<Date, String> mCustomSelectFirstTexts;
    /**
     * Same as mCustomSelectFirstTexts but for LAST cells, falling back to mSelectedmSecondText.
     */
    private HashMap<Date, String> mCustomSecondSelectFirstTexts;
    /**
     * Only dates whose value is non-null are disabled; a key mapped to null is ignored by
     * updateCellState.
     */
    private HashMap<Date, String> mSingleDisableSelect;
    /**
     * Only key presence is checked, and it matters only when the date is also selected.
     */
    private HashMap<Date, String> mCannotBeCancelledDate;
    /**
     * Default color for selected cells; setSelectTextColor replaces it only with a non-empty
     * string.
     */
    private int mSelectTextColor;
    private int mMiddleColor;
    private int mSecondTextColor;
    private int mFirstAndThirdTextColor;
    private int mDisableTextColor;
    /**
     * Width of one day cell in pixels, used to decide whether the third-line icon fits next to its
     * text.
     */
    private int mDayCellWidth;
    /**
     * Image URL handed to the cell's select image for selected non-middle cells and during the
     * shine animation.
     */
    private String mSelectTextBackground;
    //为true时，没有第三层自定义文案的日期显示成灰色不可选状态
    private boolean isSingleMultiple;
    //是否显示今天
    private boolean isShowToday = true;

    public CalendarMonthView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        // The colors below are resolved once here; only mSelectTextColor can be changed later
        // through a setter.
        mCalendar = Calendar.getInstance(Locale.CHINA);
        mSelectTextColor = ContextCompat.getColor(mContext, R.color.commbiz_color_333333);
        mMiddleColor = ContextCompat.getColor(mContext, R.color.calendar_selected_range_bg);
        mSecondTextColor = ContextCompat.getColor(mContext, R.color.commbiz_color_333333);
        mFirstAndThirdTextColor = ContextCompat.getColor(mContext, R.color.commbiz_color_919499);
        mDisableTextColor = ContextCompat.getColor(mContext, R.color.commbiz_color_ABAEB3);
        // Computed from the screen width rather than this view's measured width, so it is
        // available before layout.
        initDayCellWidth();
    }

    /**
     * Compared with Calendar.DAY_OF_WEEK, so entries should be Calendar.SUNDAY (1) through
     * Calendar.SATURDAY (7); each matching cell is disabled.
     */
    public int[] mDisWeeks;

    /**
     * 节假日数据
     */
    public HashMap<Integer, String> mSpecialDays = new HashMap<Integer, String>();


    /**
     * 工作日数据
     */
    public HashMap<Integer, String> mWorkDays = new HashMap<Integer, String>();

    /**
     * 可休日数据
     */
    public HashMap<Integer, String> mNonWorkDays = new HashMap<Integer, String>();

    /**
     * 农历日数据
     */
    public HashMap<Integer, String> mLunarDays = new HashMap<Integer, String>();

    /**
     * Replaces the whole holiday map; its entries are read through
     * CalendarHolidaysUtils.getHolidayDay together with mCalendar, and a non-empty result becomes
     * the top text in orange.
     */
    public void setSpecialDays(HashMap<Integer, String> mSpecialDays) {
        this.mSpecialDays = mSpecialDays;
    }

    /**
     * Work-day entries give a cell the "班" badge; they are checked before the non-work-day
     * entries, so a date in both maps shows "班".
     */
    public void setWorkDays(HashMap<Integer, String> mWorkDays) {
        this.mWorkDays = mWorkDays;
    }

    /**
     * Non-work-day entries give a cell the "休" badge when it has no work-day entry and no price
     * icon.
     */
    public void setNonWorkDays(HashMap<Integer, String> mNonWorkDays) {
        this.mNonWorkDays = mNonWorkDays;
    }

    /**
     * Lunar entries are used as top text only after the custom and holiday texts are empty.
     */
    public void setLunarDays(HashMap<Integer, String> mLunarDays) {
        this.mLunarDays = mLunarDays;
    }

    /**
     * 屏幕宽度减去两侧边距后7等分，作为日期控件宽度
     */
    private void initDayCellWidth() {
        // Example: a 1080 px screen with a 30 px padding gives (1080 - 60) / 7f = 145.7, which the
        // int cast truncates to 145.
        mDayCellWidth = (int) ((UIUtils.getScreenWidth(StaticContext.context())
                - (getResources().getDimensionPixelOffset(R.dimen.calender_day_cell_padding) * 2))
                / 7f);
    }



    //当前日历中有几行，就显示几行
    public void init(List<List<Date>> weeks, Map<Date, CalendarMonthCellDescriptor> cells) {
        // A null weeks list leaves rowCount at 0, so every existing row is hidden.
        int rowCount = 0;
        if (weeks != null) {
            rowCount = weeks.size();
        }
        // Row children that do not exist are skipped, so a layout with fewer than six rows still
        // works.
        for (int row = 0; row < MAX_MONTH_ROW; row++) {
            LinearLayout week = (LinearLayout) getChildAt(row);
            if (week != null) {
                if (row < rowCount) {
                    week.setVisibility(View.VISIBLE);
                    List<Date> list = weeks.get(row);
                    for (int col = 0; col < list.size(); col++) {
                        // Descriptors are looked up by the Date objects in the week list, so both
                        // must use equal Date values.
                        final CalendarMonthCellDescriptor cell = cells.get(list.get(col));
                        final CalendarCellView cellView = (CalendarCellView) week.getChildAt(col);
                        if (cell != null) {
                            // Linear scan of the price list for each cell; a null result means no
                            // price icon or price text for this date.
                            CalendarPriceBean priceBean = getPriceItem(cell.getDate());
                            cellView.setVisibility(View.VISIBLE);
                            // Must come before the styling calls below, because the holiday
                            // lookups and updateCellState read mCalendar.
                            mCalendar.setTime(cell.getDate());
                            // The styling order matters: updateCellState runs last so its disabled
                            // and dimmed states override the enabled flag that setCellNormalBg and
                            // setThirdText set.
                            cellView.setListener(mItemListener);

                            //设置背景
                            setCellBg(cell, cellView);
                            //第一层文字
                            setFirstTextView(cell, cellView, priceBean);
                            //第二层文字
                            setSecondTextView(cell, cellView);
                            // 第三层文字
                            setThirdTextView(cell, cellView, priceBean);

                            // 设置cell状态
                            updateCellState(cell, cellView);
                        } else {
                            // INVISIBLE rather than GONE keeps the empty slot's width, so the
                            // other dates stay in their weekday columns.
                            cellView.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    //日历当前组件使用了MAX_MONTH_ROW规定了最多显示6行，某月实际只显示5行时
                    //多余的行需要隐藏
                    week.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置cellsuiview控件的状态
     * @param cell
     * @param cellView
     */
    private void updateCellState(CalendarMonthCellDescriptor cell, CalendarCellView cellView) {
        // Stores the descriptor on the view as its tag, replacing whatever a previous bind stored
        // there.
        cellView.setTag(cell);
        if (mDisWeeks != null) {
            for (int w : mDisWeeks) {
                // Matches the weekday of the date that init put into mCalendar; a weekday listed
                // twice just reapplies the same disabled state.
                if (w == mCalendar.get(Calendar.DAY_OF_WEEK)) {
                    setDisSelectableStatus(cellView);
                }
            }
        }

        if (mSingleDisableSelect != null && mSingleDisableSelect.get(cell.getDate()) != null) {
            setDisSelectableStatus(cellView);
            // Replaces the view's click listener so that a tap on a disabled date reports its date
            // instead of selecting it.
            cellView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (mOnDisableSelectDateListener != null) {
                        mOnDisableSelectDateListener.onDisableSelectDate(cell.getDate());
                    }
                }
            });

            cell.setDefenceEanabled(true);
        }
        // The dim alpha is only applied to a date that is selected. Any other date gets alpha 1,
        // so a reused view does not keep the dimmed look.
        if(mCannotBeCancelledDate != null
                && mCannotBeCancelledDate.containsKey(cell.getDate())
                && cell.isSelected()){
            //已选择且设置了不可取消的日期显示为不可取消状态
            setCannotBeCancelledStatus(cellView);
        } else {
            cellView.setAlpha(1f);
        }
    }

    public void setItemListener(OnCalendarItemClickListener listener) {
        this.mItemListener = listener;
    }

    /**
     * Receives the descriptor of a tapped cell; init passes the listener to every visible cell
     * view through setListener.
     */
    public interface OnCalendarItemClickListener {
        void handleClick(CalendarMonthCellDescriptor cell);
    }

    /**
     * Called with the date of a cell blocked by setDisableSelectDates when that cell is tapped.
     */
    public interface OnDisableSelectDateListener{
        void onDisableSelectDate(Date date);
    }

    public void setOnDisableSelectDateListener(OnDisableSelectDateListener onDisableSelectDateListener) {
        this.mOnDisableSelectDateListener = onDisableSelectDateListener;
    }

    public void setCalendarMode(CalendarMode mode) {
        mSelectionMode = mode;
    }

    /**
     * Stored by reference; takes effect on the next init call.
     */
    public void setDisableWeeks(int[] disWeeks) {
        mDisWeeks = disWeeks;
    }

    public void setSelectedText(String text) {
        mSelectedText = text;
    }

    public void setSelectedSecondText(String text) {
        mSelectedmSecondText = text;
    }

    public void setSecondTexts(HashMap<String, String> texts) {
        mSecondTexts = texts;
    }

    public void setThirdTexts(HashMap<String, String> texts) {
        mThirdTexts = texts;
    }

    public void setSelectFirstTexts(HashMap<Date, String> texts) {
        mSelectFirstTexts = texts;
    }

    public void setSelectTextColor(String textColor) {
        // Null or empty input keeps the previous color; any other string is parsed by ColorUtils.
        if (!TextUtils.isEmpty(textColor)) {
            mSelectTextColor = ColorUtils.parseColor(textColor);
        }
    }

    public void setSelectTextBackground(String imgUrl) {
        mSelectTextBackground = imgUrl;
    }

    public void setFirstTexts(HashMap<Date, String> texts) {
        mFirstTextCustom = texts;
    }

    public void setFirstTextColors(HashMap<Date, String> colors) {
        mFirstTextCustomColor = colors;
    }

    public void setCustomSelectFirstTexts(HashMap<Date, String> HashMap) {
        mCustomSelectFirstTexts = HashMap;
    }

    public void setCustomSecondSelectFirstTexts(HashMap<Date, String> HashMap) {
        mCustomSecondSelectFirstTexts = HashMap;
    }

    public void setDisableSelectDates(HashMap<Date, String> HashMap) {
        mSingleDisableSelect = HashMap;
    }

    public void setCannotBeCancelledDates(HashMap<Date, String> HashMap) {
        mCannotBeCancelledDate = HashMap;
    }

    public void setSameDayFirstText(String text) {
        mSameDayText = text;
    }

    /**
     * Despite the getter-like name this only stores the flag; setThirdText reads it, and only when
     * the third-text map is non-empty.
     */
    public void isSingleMultiple(boolean isSingleMultiple){
        this.isSingleMultiple = isSingleMultiple;
    }

    public void setIsShowToday(boolean isShowToday) {
        this.isShowToday = isShowToday;
    }

    /**
     * 不可点击的日期
     *
     * @param cellView
     */
    public void setDisSelectableStatus(CalendarCellView cellView) {
        // Because it runs after setSecondTextView, it overrides the second text color chosen there
        // with the disabled grey.
        cellView.setEnabled(false);
        cellView.setBackgroundColor(Color.WHITE);
        cellView.setSecondTextColor(mDisableTextColor);
    }

    public void setCannotBeCancelledStatus(CalendarCellView cellView) {
        // Dims the whole cell; updateCellState restores alpha 1 for every other cell, so a reused
        // view does not stay dimmed.
        cellView.setAlpha(0.4f);
    }

    /**
     * 设置cell的bg
     *
     * @param cell
     * @param cellView
     */
    private void setCellBg(final CalendarMonthCellDescriptor cell, final CalendarCellView cellView) {
        // A shining cell shows the select image and fades its alpha 1 → 0 → 1 over 1000 ms; only
        // when the fade ends is the normal background applied.
        if (cell.isShine()) {
            cellView.setSelectImageVisiable();
            cellView.setSelectImageUrl(mSelectTextBackground);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(cellView, "alpha", 1f, 0f, 1f);
            alpha.setDuration(1000);
            alpha.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the flag first means a later init draws the normal background
                    // without replaying the animation.
                    cell.setShine(false);
                    setCellNormalBg(cell, cellView);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            alpha.start();
        } else {
            setCellNormalBg(cell, cellView);
        }
    }

    private void setCellNormalBg(CalendarMonthCellDescriptor cell, CalendarCellView cellView) {
        // Unselectable dates are disabled and cleared completely, so a reused view keeps no
        // selection look.
        if (!cell.isSelectable()) {
            cellView.setEnabled(false);
            cellView.setSelectImageGone();
            cellView.setCalendarBackgroundColor(Color.TRANSPARENT);
            cellView.setLeftSideBackgroundColor(Color.TRANSPARENT);
            cellView.setRightSideBackgroundColor(Color.TRANSPARENT);
        } else { //可选日期
            if (cell.isSelected()) {
                cellView.setEnabled(true);
                // A MIDDLE cell fills its center and both halves with the range color, so
                // consecutive middle days form one band.
                if (cell.getRangeState() == MIDDLE){ //如果是选中日期的middle范围
                    cellView.setSelectImageGone();
                    cellView.setCalendarBackgroundColor(mMiddleColor);
                    cellView.setLeftSideBackgroundColor(mMiddleColor);
                    cellView.setRightSideBackgroundColor(mMiddleColor);
                } else{
                    cellView.setSelectImageVisiable();
                    cellView.setSelectImageUrl(mSelectTextBackground);
                    //除middle状态之外的日期背景颜色都为透明
                    cellView.setCalendarBackgroundColor(Color.TRANSPARENT);
                    cellView.setLeftSideBackgroundColor(Color.TRANSPARENT);
                    cellView.setRightSideBackgroundColor(Color.TRANSPARENT);
                    // LAST colors only its left half and FIRST only its right half, joining the
                    // band to the middle days; ROUND keeps all three transparent.
                    if(cell.getRangeState() == LAST) {
                        cellView.setLeftSideBackgroundColor(mMiddleColor);
                    }else if(cell.getRangeState() == FIRST){
                        cellView.setRightSideBackgroundColor(mMiddleColor);
                    }
                    //RangeState.ROUND这个状态不需要设置，所有的背景颜色都为透明
                }
            }else{
                // Unselected but selectable dates are enabled and reset to a transparent,
                // image-free background.
                cellView.setEnabled(true);
                cellView.setSelectImageGone();
                cellView.setCalendarBackgroundColor(Color.TRANSPARENT);
                cellView.setLeftSideBackgroundColor(Color.TRANSPARENT);
                cellView.setRightSideBackgroundColor(Color.TRANSPARENT);
            }
        }
    }


    private void setFirstTextView(CalendarMonthCellDescriptor cell, CalendarCellView cellView, CalendarPriceBean priceItem) {
        int firstTextColor = mFirstAndThirdTextColor;
        // Empty defaults mean an unselectable cell gets blank text, no badge and no icon, clearing
        // values left from an earlier bind.
        String firstText = "";
        String holidayText = "";
        boolean holidayIsWorkDay = false;
        String firstIcon = "";
        if (cell.isSelectable()) {
            // Selected MIDDLE cells take the other branch, so they show the same texts as
            // unselected days, only in the select color.
            if(cell.isSelected() && cell.getRangeState() != MIDDLE) {
                // 如果有置换文案，则需要展示置换文案
                firstText = getSelectFirstText(cell);
                // Fallback order when no selection text exists: the custom per-date text, then the
                // holiday name, then the lunar text, then "今天" for today when isShowToday is true.
                if (TextUtils.isEmpty(firstText)) {
                    String customFirstText = getCustomFirstText(cell);
                    if(!TextUtils.isEmpty(customFirstText)) {
                        firstText = customFirstText;
                    } else if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mSpecialDays))) {
                        firstText = CalendarHolidaysUtils.getHolidayDay(mCalendar, mSpecialDays);
                    } else if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mLunarDays))) {
                        firstText = CalendarHolidaysUtils.getHolidayDay(mCalendar, mLunarDays);
                    } else if(cell.isToday() && isShowToday){
                        firstText = "今天";
                    }
                }
                     // The select color is applied even when every fallback left the text empty.
                     firstTextColor = mSelectTextColor;
            }else{
                //获取自定义的第一行文本信息
                firstText = getCustomFirstText(cell);
                if (!TextUtils.isEmpty(firstText)) {
                    String textColor = getFirstTextCustomColor(cell);
                    if(!TextUtils.isEmpty(textColor)) {
                        firstTextColor = ColorUtils.parseColor(textColor);
                    }
                } else if(priceItem != null && priceItem.isNeedShowFirstIcon()){
                    //如果今天时间和dayCell的今天时间是同一天，则显示今天
                    if(cell.isToday() && isShowToday) {
                        firstText = "今天";
                        firstIcon="";
                    }else {
                        firstText = "";
                        firstIcon = priceItem.firstIcon;
                    }
                }else if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mSpecialDays))) {
                    firstText = CalendarHolidaysUtils.getHolidayDay(mCalendar, mSpecialDays);
                    firstTextColor = ContextCompat.getColor(mContext, R.color.commbiz_color_FF7300);
                } else if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mLunarDays))) {
                    firstText = CalendarHolidaysUtils.getHolidayDay(mCalendar, mLunarDays);
                    firstTextColor = ContextCompat.getColor(mContext, R.color.commbiz_color_919499);
                }else if(cell.isToday() && isShowToday){
                    firstText = "今天";
                    firstIcon="";
                }
                // 工作日对比
                if (TextUtils.isEmpty(firstIcon)) {
                    if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mWorkDays))) {    // 工作日
                        holidayText = "班";
                        holidayIsWorkDay = true;
                    } else if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mNonWorkDays))) {    // 休息日
                        holidayText = "休";
                    }
                }
                // MIDDLE cells keep their computed text but switch to the select color, overriding
                // a custom, holiday or lunar color.
                if(cell.getRangeState() == MIDDLE){
                    firstTextColor = mSelectTextColor;
                }

            }
        }

        // All four values are written on every call, even when empty, so reused views are always
        // reset.
        cellView.setFirstText(firstText);
        cellView.setFirstTextColor(firstTextColor);
        cellView.setHolidayText(holidayText, holidayIsWorkDay);
        cellView.setFirstIcon(firstIcon);
    }


    /**
     * Returns "" instead of null for a missing map, a missing date or an empty value, so callers
     * can test with TextUtils.isEmpty.
     */
    public String getCustomFirstText(CalendarMonthCellDescriptor cell) {
        String firstText = null;
        if (mFirstTextCustom != null) {
            firstText = mFirstTextCustom.get(cell.getDate());
        }
        if (TextUtils.isEmpty(firstText)) {
            firstText = "";
        }
        return firstText;
    }

    /**
     * Same lookup rules as getCustomFirstText; a non-empty result is parsed by ColorUtils in
     * setFirstTextView.
     */
    public String getFirstTextCustomColor(CalendarMonthCellDescriptor cell) {
        String firstTextColor = null;
        if (mFirstTextCustomColor != null) {
            firstTextColor = mFirstTextCustomColor.get(cell.getDate());
        }
        if (TextUtils.isEmpty(firstTextColor)) {
            firstTextColor = "";
        }
        return firstTextColor;
    }

    /**
     * Example: a LAST cell with a presets map that has not been clicked shows its preset or "";
     * once clicked it shows its mCustomSecondSelectFirstTexts entry, else mSelectedmSecondText,
     * else "". A ROUND cell returns mSameDayText, which may be null.
     */
    private String getSelectFirstText(CalendarMonthCellDescriptor cell) {
        String firstText;
        if(cell.getRangeState() == ROUND){
            firstText = mSameDayText;
        }else if (cell.getRangeState() == LAST) {
            // The presets map applies only before the user clicks the cell; afterwards the custom
            // or fallback texts take over.
            if(mSelectFirstTexts == null || cell.isClick()) {
                if(mCustomSecondSelectFirstTexts != null && mCustomSecondSelectFirstTexts.size() > 0){
                    firstText = "";
                    // The null check guards only the map lookup; firstText stays "" for a cell
                    // without a date.
                    if(cell.getDate() != null) {
                        firstText = mCustomSecondSelectFirstTexts.get(cell.getDate());
                    }

                    if(TextUtils.isEmpty(firstText)){
                        firstText = !TextUtils.isEmpty(mSelectedmSecondText) ? mSelectedmSecondText : "";
                    }

                }else{
                    firstText = !TextUtils.isEmpty(mSelectedmSecondText) ? mSelectedmSecondText : "";
                }

            }else{
                firstText = !TextUtils.isEmpty(mSelectFirstTexts.get(cell.getDate())) ? mSelectFirstTexts.get(cell.getDate()) : "";
            }

        } else {
            // Handles FIRST and any other non-ROUND, non-LAST state; MIDDLE never reaches here
            // because setFirstTextView skips it.
            if(mSelectFirstTexts == null || cell.isClick()) {
                if(mCustomSelectFirstTexts != null && mCustomSelectFirstTexts.size() > 0){
                    firstText = "";
                    if(cell.getDate() != null) {
                        firstText = mCustomSelectFirstTexts.get(cell.getDate());
                    }
                    if(TextUtils.isEmpty(firstText)){
                        firstText = !TextUtils.isEmpty(mSelectedText) ? mSelectedText : "";
                    }
                }else{
                    firstText = !TextUtils.isEmpty(mSelectedText) ? mSelectedText : "";
                }
            }else{
                firstText = !TextUtils.isEmpty(mSelectFirstTexts.get(cell.getDate())) ? mSelectFirstTexts.get(cell.getDate()) : "";
            }

        }
        return firstText;
    }

    public void setSecondTextView(CalendarMonthCellDescriptor cell, CalendarCellView cellView) {
        // The day value from the descriptor is shown first; a custom text from mSecondTexts may
        // replace it below.
        cellView.setSecondText(cell.getValue());
        // Disabled beats selected: an unselectable date gets the disabled grey even if it is
        // marked selected.
        if (!cell.isSelectable()) {
            cellView.setSecondTextColor(mDisableTextColor);
        } else if (cell.isSelected()) {
            cellView.setSecondTextColor(mSelectTextColor);
        } else {
            cellView.setSecondTextColor(mSecondTextColor);
        }

        //自定义返回文案
        if (mSecondTexts != null && mSecondTexts.size() > 0) {
            setSecondText(cell, cellView);
        }
    }

    /**
     * 自定义日期后面文案
     *
     * @param cell
     * @param cellView
     */
    private void setSecondText(CalendarMonthCellDescriptor cell, CalendarCellView cellView) {
        if (mSecondTexts == null || mSecondTexts.size() <= 0) {
            return;
        }
        // Formats with the default locale and time zone, so the map keys must be built the same
        // way to match.
        SimpleDateFormat shortSdf = new SimpleDateFormat("yyyy-MM-dd");
        String secondText = null;
        String time = shortSdf.format(cell.getDate());
        secondText = mSecondTexts.get(time);
        // A missing or empty entry leaves the day value set in setSecondTextView.
        if (secondText != null && secondText.length() > 0) {
            cellView.setSecondText(secondText);
        }
    }


    private void setThirdTextView(CalendarMonthCellDescriptor cell, CalendarCellView cellView
            , CalendarPriceBean priceBean) {
        String showThirdTxt = "";
        // Text and icon are reset first so that an unselectable cell, which returns right after,
        // shows no third line.
        cellView.setThirdText(showThirdTxt);
        cellView.setThirdIcon(null);

        if (!cell.isSelectable()) {
            return;
        }

        if (cell.isSelected()) {
            if (mSelectionMode == CalendarMode.MULTIPLE) {
                showThirdTxt = "多选";
                cellView.setThirdText(showThirdTxt);
            }else{
                setThirdText(cell, cellView, priceBean);
            }

            // MIDDLE cells keep the color chosen in setThirdText; other selected cells use the
            // price bean's select color, else mSelectTextColor.
            if(cell.getRangeState() != MIDDLE){
                if(priceBean != null && !TextUtils.isEmpty(priceBean.thirdTextSelectColor)){
                    cellView.setThirdTextColor(ColorUtils.parseColor(priceBean.thirdTextSelectColor));
                }else{
                    cellView.setThirdTextColor(mSelectTextColor);
                }
            }
        }else{
            setThirdText(cell, cellView, priceBean);
        }

    }

    private void setThirdText(CalendarMonthCellDescriptor cell, CalendarCellView cellView, CalendarPriceBean priceBean) {
        String thirdText = "";
        // An empty map skips the custom path entirely, including the isSingleMultiple enabling and
        // disabling.
        if (mThirdTexts != null && mThirdTexts.size() > 0) {
            //获取自定义文本信息
            SimpleDateFormat shortSdf = new SimpleDateFormat("yyyy-MM-dd");
            String time = shortSdf.format(cell.getDate());
            if(!TextUtils.isEmpty(mThirdTexts.get(time))){
                // Example: "A:#FF0000:#FFEEEE" gives text "A", text color #FF0000 and background
                // #FFEEEE; "A" alone leaves the color and sets a transparent background. A value
                // made only of colons splits to an empty array, so the price bean text is used.
                String[] strs = mThirdTexts.get(time).split(":");
                if (strs.length > 0) {
                    thirdText = strs[0];
                    cellView.setThirdText(thirdText);
                }
                if(strs.length > 1){
                    cellView.setThirdTextColor(ColorUtils.parseColor(strs[1]));
                }
                if(strs.length > 2){
                    cellView.setThirdTextBackgroundColor(Color.parseColor(strs[2]));
                }else{
                    cellView.setThirdTextBackgroundColor(Color.TRANSPARENT);
                }
                // With isSingleMultiple, dates that have an entry are enabled and dates without
                // one are disabled, though updateCellState can still disable them later.
                if(isSingleMultiple){
                    cellView.setEnabled(true);
                }
            }else{
                if(isSingleMultiple){
                    setDisSelectableStatus(cellView);
                }
                cellView.setThirdText("");
                cellView.setThirdTextBackgroundColor(Color.TRANSPARENT);
            }
        }
        //自定义文案为空时取价格数据中的文案
        if (TextUtils.isEmpty(thirdText)) {
            if (priceBean != null && priceBean.isNeedShowThirdText()) {
                thirdText = priceBean.thirdText;
                cellView.setThirdText(thirdText);
                // Grey "#919499" is the default when the price bean gives no text color.
                String color = !TextUtils.isEmpty(priceBean.thirdTextColor) ? priceBean.thirdTextColor : "#919499";
                cellView.setThirdTextColor(ColorUtils.parseColor(color));
                String icon = priceBean.thirdIcon;
                // The icon is dropped when twice the content margin, plus the measured text width,
                // plus the icon width, plus 2 dp reaches the cell width. Example: 8 + 110 + 30 + 6
                // = 154 ≥ 145, so no icon is shown; with 60 px of text the total is 104 and the
                // icon stays.
                if (!TextUtils.isEmpty(icon) && mDayCellWidth > 0) {

                    TextView thirdTextView = cellView.getThirdTextView();
                    int thirdIconWidth = getResources().getDimensionPixelOffset(R.dimen.calender_third_icon_width);
                    int textWidth = 0;
                    if (thirdTextView != null) {
                        textWidth = (int) (thirdTextView.getPaint().measureText(thirdText));
                    }
                    int margin2 = getResources().getDimensionPixelOffset(R.dimen.calender_day_cell_content_margin) * 2;
                    int width = margin2 + textWidth + thirdIconWidth + UIUtils.dip2px(StaticContext.context(), 2f);
                    if (thirdTextView != null && width >= mDayCellWidth) {
                        icon = null;
                    }
                }
                cellView.setThirdIcon(icon);
            }
        }
    }

    /**
     * Stored by reference and searched on every init; nothing else is derived from it.
     */
    public void setCalendarPriceBeanList(List<CalendarPriceBean> priceBeans) {
        mCalendarPriceBeanList = priceBeans;
    }

    /**
     * Returns the first non-null bean whose date string equals CalendarDateUtils.getDateStr(date),
     * or null for a null or empty list or no match.
     */
    private CalendarPriceBean getPriceItem(Date date) {
        if (mCalendarPriceBeanList != null && !mCalendarPriceBeanList.isEmpty()) {
            for (CalendarPriceBean bean : mCalendarPriceBeanList) {
                if (bean == null)
                    continue;
                if (TextUtils.equals(bean.date, CalendarDateUtils.getDateStr(date))) {
                    return bean;
                }
            }
        }
        return null;
    }

}
