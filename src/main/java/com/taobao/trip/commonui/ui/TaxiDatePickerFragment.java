/*
 * Shows a three-wheel picker for choosing a ride time between a start and an end date-time from
 * the fragment arguments, with a leading "use now" entry on the day wheel. onCreateView parses the
 * argument strings and builds one WheelTime per day in the range, each holding that day's hour and
 * minute labels, then fills the day wheel. updateDate, updateHour and updateMinutes refill the
 * hour and minute wheels whenever the day or hour changes. The parsed bounds and flags are shared
 * fields read by these later steps, and -1 in them marks a failed parse, after which no wheels are
 * built and confirming returns no result. On confirm, onClick rebuilds "date hour:minute:00" from
 * the wheel indices and returns it as JSON through the fragment result.
 */
package com.taobao.trip.commonui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.widget.wheel.OnWheelChangedListener;
import com.taobao.trip.commonui.widget.wheel.WheelView;
import com.taobao.trip.commonui.widget.wheel.adapters.ArrayWheelAdapter;

import mivevan.android.common.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaxiDatePickerFragment extends TripBaseFragment implements View.OnClickListener {
    /**
     * Argument keys. Each date-time argument is expected as "yyyy-MM-dd HH:mm", since parsing
     * splits it on the space and then on ':'.
     */
    private static final String COMMONBIZ_TAXT_DATE_PICKER_USENOW = "useNow";
    private static final String COMMONBIZ_TAXT_DATE_PICKER_STARTDATETIME = "startDateTime";
    private static final String COMMONBIZ_TAXT_DATE_PICKER_ENDDATETIME = "endDateTime";
    private static final String COMMONBIZ_TAXT_DATE_PICKER_SELECTEDDATETIME = "selectedDateTime";
    private static final String COMMONBIZ_TAXT_DATE_PICKER_DATETIME = "dateTime";
    private String startDate;
    private String endDate;
    private String selectDate;
    /**
     * Hour and minute bounds parsed from the start and end arguments. endHour is set to 23 while
     * the start day's hours are built and is then parsed again.
     */
    private int startHour;
    private int endHour;
    private int startMinutes;
    private int endMinutes;
    private String dateTime;
    private boolean isUseNow;

    /**
     * Selected values parsed from selectedDateTime. currentDate starts as the day offset from the
     * start day, and once the day wheel is set up it holds that wheel's index, which is one higher
     * because of the use-now entry.
     */
    private int currentDate;
    private int currentHour;
    private int currentMinutes;

    //跨越天数:0,1,2,3,...
    private int betweenDays;
    /**
     * 是否是同一天
     */
    private boolean isSameDay;
    /**
     * 是否选择了与开始时间是同一天
     */
    private boolean isSameToStartDay;
    /**
     * 是否选择了与开始时间是同一小时
     */
    private boolean isSameToStartHour;

    /**
     * Scratch reference, reassigned for each middle day built in onCreateView.
     */
    private WheelTime normalDateWheel;

    private ArrayWheelAdapter<String> mDayAdapter;
    private ArrayWheelAdapter<String> mHourAdapter;
    private ArrayWheelAdapter<String> mMinutesAdapter;
    /**
     * Day, hour and minute wheels, in that order. It stays null when parsing fails, which is why
     * the use-now check tests it.
     */
    private WheelView[] mWheelViews;
    private Button cancelButton;
    private Button confirmButton;


    /**
     * Minute labels for the end day. updateMinutes and onClick also rebuild and overwrite this
     * array.
     */
    private String[] endMinutess;
    /**
     * One entry per selectable day, in order from the start day. Entry i matches day-wheel item i
     * + 1.
     */
    private List<WheelTime> wheelTimeList;
    private View rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.commonbiz_taxt_date_picker, container, false);
        // Tapping the blurred background closes the picker without a result, the same as cancel.
        rootLayout = contentView.findViewById(R.id.blur_view);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToBack();
            }
        });
        isUseNow = getArguments().getBoolean(COMMONBIZ_TAXT_DATE_PICKER_USENOW);
        startDate = getArguments().getString(COMMONBIZ_TAXT_DATE_PICKER_STARTDATETIME);
        endDate = getArguments().getString(COMMONBIZ_TAXT_DATE_PICKER_ENDDATETIME);
        selectDate = getArguments().getString(COMMONBIZ_TAXT_DATE_PICKER_SELECTEDDATETIME);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        confirmButton = (Button) contentView.findViewById(R.id.btn_finish);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        wheelTimeList = new ArrayList<WheelTime>();

        WheelTime startDateWheel = new WheelTime();
        WheelTime endDateWheel = new WheelTime();
        // Any malformed argument (a missing space or colon, a non-numeric part, a null string) or
        // a DateUtil failure lands in the catch. The catch sets every bound to -1, so the check
        // below skips building the wheels.
        try {
            currentDate = DateUtil.getDateInterval(startDate.split(" ")[0], selectDate.split(" ")[0]);
            currentHour = Integer.parseInt(selectDate.split(" ")[1].split(":")[0]);
            currentMinutes = Integer.parseInt(selectDate.split(" ")[1].split(":")[1]);
            startHour = Integer.parseInt(startDate.split(" ")[1].split(":")[0]);
            endHour = Integer.parseInt(endDate.split(" ")[1].split(":")[0]);
            startMinutes = Integer.parseInt(startDate.split(" ")[1].split(":")[1]);
            endMinutes = Integer.parseInt(endDate.split(" ")[1].split(":")[1]);
            betweenDays = DateUtil.getDateInterval(startDate.split(" ")[0], endDate.split(" ")[0]);
        } catch (Exception e) {
            currentDate = -1;
            currentHour = -1;
            currentMinutes = -1;
            startHour = -1;
            endHour = -1;
            startMinutes = -1;
            endMinutes = -1;
            betweenDays = -1;
        }
        // On failure nothing is built, and the view is returned with empty wheels.
        if (currentDate == -1 || currentHour == -1 || currentMinutes == -1 || startHour == -1 || endHour == -1 || startMinutes == -1 || endMinutes == -1 || betweenDays == -1) {

        } else {

            if (betweenDays == 0) {
                isSameDay = true;
            }

            if (currentDate == 0) {
                isSameToStartDay = true;
            }

            // The start hour only matters on the start day. When it is selected, minutes start
            // from startMinutes instead of 0.
            if (isSameToStartDay && currentHour == startHour) {
                isSameToStartHour = true;
            }

            startDateWheel.date = startDate.split(" ")[0];
            endDateWheel.date = endDate.split(" ")[0];

            // The start day runs to hour 23 unless it is also the end day. For example, a start of
            // 14:20 on a different day from the end gives 10 hour labels, "14" to "23".
            if (!isSameDay) {
                endHour = 23;
            }
            String startDateHours[] = new String[endHour + 1 - startHour];
            for (int i = 0; i < startDateHours.length; i++) {
                startDateHours[i] = startHour + i + "";
            }
            startDateWheel.hours = startDateHours;

            // Minutes step by 5 from startMinutes to the end of the hour: startMinutes 20 gives
            // (60-20)/5 = 8 labels, 20, 25, ..., 55.
            String startDateMinutes[] = new String[(60 - startMinutes) / 5];
            for (int i = 0; i < startDateMinutes.length; i++) {
                startDateMinutes[i] = startMinutes + i * 5 + "";
            }
            startDateWheel.minutes = startDateMinutes;

            // Restores the real end hour after the temporary 23 above.
            endHour = Integer.parseInt(endDate.split(" ")[1].split(":")[0]);
            String endDateHours[];
            // The end day's hour labels start at 0, so an end hour of 9 on a later day gives 10
            // labels, "0" to "9". When start and end share a day, this wheel is never added to the
            // list, because betweenDays is 0.
            if (!isSameDay) {
                endDateHours = new String[endHour + 1];
            } else {
                endDateHours = new String[endHour - startHour + 1];
            }
            for (int i = 0; i < endDateHours.length; i++) {
                endDateHours[i] = i + "";
            }
            endDateWheel.hours = endDateHours;

            // End-day minutes run from 0 up to endMinutes in steps of 5: endMinutes 30 gives
            // 30/5+1 = 7 labels.
            if (!isSameDay) {
                endMinutess = new String[endMinutes / 5 + 1];
            } else {
                endMinutess = new String[(Math.abs(endMinutes - startMinutes)) / 5 + 1];
            }
            for (int i = 0; i < endMinutess.length; i++) {
                endMinutess[i] = i * 5 + "";
            }
            endDateWheel.minutes = endMinutess;

            wheelTimeList.add(startDateWheel);
            // Full days strictly between start and end get 24 hours and 12 minute steps. For
            // example, betweenDays 2 yields the start day, one middle day and the end day.
            for (int i = 0; i < betweenDays - 1; i++) {
                normalDateWheel = new WheelTime();
                String countDay = DateUtil.getNextCountDay(startDate.split(" ")[0], i + 1);
                normalDateWheel.date = countDay;
                String[] normalHours = new String[24];
                for (int j = 0; j < normalHours.length; j++) {
                    normalHours[j] = j + "";
                }
                String[] normalMinutes = getNormalMinutes();
                normalDateWheel.hours = normalHours;
                normalDateWheel.minutes = normalMinutes;
                wheelTimeList.add(normalDateWheel);
            }
            // With betweenDays 0, the start day already covers the whole range, so no end entry is
            // added.
            if (betweenDays != 0) {
                wheelTimeList.add(endDateWheel);
            }

            //第一项为‘立即用车项’
            String[] mDays = new String[wheelTimeList.size() + 1];
            // Index 0 is "use now". Every other entry reads "today" when its date equals the
            // device's current date as yyyy-MM-dd, and otherwise "MM-dd " taken from the date
            // string.
            for (int i = 0; i < mDays.length; i++) {
                if (i == 0) {
                    mDays[i] = "立即用车";
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date currentDate = Calendar.getInstance().getTime();
                    String currentDateFormat = format.format(currentDate);
                    if (currentDateFormat.equals(wheelTimeList.get(i - 1).getDate())) {
                        mDays[i] = "今天";
                    } else {
                        mDays[i] = wheelTimeList.get(i - 1).getDate().split("-")[1] + "-" + wheelTimeList.get(i - 1).getDate().split("-")[2] + " ";
                    }
                }
            }

            mWheelViews = new WheelView[]{
                    (WheelView) contentView.findViewById(R.id.wheelview_first),
                    (WheelView) contentView.findViewById(R.id.wheelview_second),
                    (WheelView) contentView.findViewById(R.id.wheelview_third)};
            if (mAct != null) {
                mDayAdapter = new ArrayWheelAdapter<String>(mAct, mDays);
            }
            mDayAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            mDayAdapter.setItemTextResource(R.id.trip_tv_text);
            mDayAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            mWheelViews[0].setViewAdapter(mDayAdapter);

            //第一项为立即用车，日期索引后移一位
            mWheelViews[0].setCurrentItem(++currentDate);

            // Passing true makes updateHour and updateMinutes select the hour and minute from
            // selectedDateTime instead of the first item.
            updateDate(true);

            mWheelViews[0].addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Choosing a new day resets the hour and minute wheels to their first items.
                    updateDate(false);
                }
            });

            mWheelViews[1].addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // The use-now entry has no WheelTime, so hour changes there are ignored.
                    if ((mWheelViews[0].getCurrentItem() - 1) < 0) {
                        return;
                    }
                    WheelTime wheelTime = wheelTimeList.get(mWheelViews[0].getCurrentItem() - 1);
                    String[] minutes = wheelTime.minutes;
                    updateMinutes(minutes, false);
                }
            });
        }

        // useNow overrides the day taken from selectedDateTime. mWheelViews is null when parsing
        // failed.
        if (isUseNow && mWheelViews != null) {
            mWheelViews[0].setCurrentItem(0);
        }
        return contentView;
    }

    /**
     * Refills the hour and minute wheels for the selected day. A flag of true keeps the initially
     * selected time, and false selects the first hour and minute. Visibility changes are posted
     * 200 ms later on a Handler bound to the calling thread's Looper, while the refill runs at
     * once.
     */
    public void updateDate(final boolean flag) {

        if (mWheelViews[0].getCurrentItem() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWheelViews[1].setVisibility(View.GONE);
                    mWheelViews[2].setVisibility(View.GONE);
                }
            }, 200);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWheelViews[1].setVisibility(View.VISIBLE);
                    mWheelViews[2].setVisibility(View.VISIBLE);
                }
            }, 200);
        }

        // Index 0 is use now and has no WheelTime entry.
        if ((mWheelViews[0].getCurrentItem() - 1) < 0) {
            return;
        }
        WheelTime wheelTime = wheelTimeList.get(mWheelViews[0].getCurrentItem() - 1);

        updateHour(wheelTime.hours, flag);
        updateMinutes(wheelTime.minutes, flag);
    }

    /**
     * Updates hour wheel and selects the initial hour
     */
    public void updateHour(String[] hours, boolean flag) {

        // formatTime pads the labels in place, so the WheelTime arrays keep their two-digit form
        // for later reads such as onClick.
        formatTime(hours);
        if (mAct != null && hours != null) {
            mHourAdapter = new ArrayWheelAdapter<>(mAct, hours);
            mHourAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            mHourAdapter.setItemTextResource(R.id.trip_tv_text);
            mHourAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            mWheelViews[1].setViewAdapter(mHourAdapter);

            if (flag) {
                // On the start day the labels begin at startHour, so the selected hour maps to
                // index currentHour - startHour (start 14, selected 16 gives item 2). Other days
                // begin at 0, so the hour itself is the index. When the index is out of range, no
                // item is set here.
                if (isSameToStartDay) {
                    if (mWheelViews[1].getViewAdapter().getItemsCount() > Math.abs(currentHour - startHour))
                        mWheelViews[1].setCurrentItem(currentHour - startHour);
                } else {
                    if (mWheelViews[1].getViewAdapter().getItemsCount() > currentHour)
                        mWheelViews[1].setCurrentItem(currentHour);
                }
            } else {
                mWheelViews[1].setCurrentItem(0);

            }
        }
    }


    /**
     * Refills the minute wheel. The day's own minute labels apply only at a range boundary, and
     * every other hour gets the full 0 to 55 list. flag works as in updateHour.
     */
    public void updateMinutes(String[] minutes, boolean flag) {

        // Both arrays are padded in place. normalMinutes is a fresh copy from getNormalMinutes, so
        // padding it does not affect other callers.
        formatTime(minutes);
        String[] normalMinutes = getNormalMinutes();
        formatTime(normalMinutes);
        if (minutes == null || mAct == null) {
            return;
        }
        // A boundary is the first hour of the first real day (item 1) or the last hour of the last
        // day. When start and end are the same day, item 1 is also the last item, so both ends
        // fall under this branch.
        if (mWheelViews[0].getCurrentItem() == 1 && mWheelViews[1].getCurrentItem() == 0
                || mWheelViews[0].getCurrentItem() == mWheelViews[0].getViewAdapter().getItemsCount() - 1
                && mWheelViews[1].getCurrentItem() == mWheelViews[1].getViewAdapter().getItemsCount() - 1) {
            mMinutesAdapter = new ArrayWheelAdapter<String>(mAct, minutes);
            // On a single-day range, the last hour's minutes are capped at the end time. If that
            // hour differs from the start hour they run 0 to endMinute. Otherwise they run from
            // startMinutes to endMinutes: 10 to 40 gives 30/5+1 = 7 labels, 10 to 40.
            if (isSameDay) {
                if (mWheelViews[1].getCurrentItem() == mWheelViews[1].getViewAdapter().getItemsCount() - 1) {
                    if (startHour != endHour) {
                        endMinutess = new String[Integer.parseInt(endDate.split(" ")[1].split(":")[1]) / 5 + 1];
                        for (int i = 0; i < endMinutess.length; i++) {
                            endMinutess[i] = i * 5 + "";
                        }
                        if (endMinutess != null) {
                            mMinutesAdapter = new ArrayWheelAdapter<String>(mAct, endMinutess);
                        }
                    } else {
                        endMinutess = new String[(Math.abs(endMinutes - startMinutes)) / 5 + 1];
                        for (int i = 0; i < endMinutess.length; i++) {
                            endMinutess[i] = startMinutes + i * 5 + "";
                        }
                        if (endMinutess != null) {
                            mMinutesAdapter = new ArrayWheelAdapter<String>(mAct, endMinutess);
                        }
                    }
                }
            }
        } else {
            if (normalMinutes != null) {
                mMinutesAdapter = new ArrayWheelAdapter<String>(mAct, normalMinutes);
            }
        }
        mMinutesAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
        mMinutesAdapter.setItemTextResource(R.id.trip_tv_text);
        mMinutesAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
        mWheelViews[2].setViewAdapter(mMinutesAdapter);
        if (flag) {

            // On the start hour the labels begin at startMinutes, so the index is the offset in
            // 5-minute steps (start 20, selected 35 gives item 3). Otherwise labels begin at 0 and
            // 35 maps to item 7, falling back to item 0 when that is out of range.
            if (isSameToStartHour) {
                if (mWheelViews[2].getViewAdapter().getItemsCount() > Math.abs((currentMinutes - startMinutes) / 5)) {
                    mWheelViews[2].setCurrentItem((currentMinutes - startMinutes) / 5);
                }
            } else {
                if (mWheelViews[2].getViewAdapter().getItemsCount() > currentMinutes / 5) {
                    mWheelViews[2].setCurrentItem(currentMinutes / 5);
                } else {
                    mWheelViews[2].setCurrentItem(0);
                }

            }
        } else {
            mWheelViews[2].setCurrentItem(0);
        }
    }

    /**
     * Returns a new array of 12 unpadded labels, "0", "5", ..., "55", on every call, so callers
     * may pad it in place.
     */
    public String[] getNormalMinutes() {
        String[] normalMinutes = new String[12];
        for (int i = 0; i < normalMinutes.length; i++) {
            normalMinutes[i] = i * 5 + "";
        }
        return normalMinutes;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            popToBack();
        } else if (view.getId() == R.id.btn_finish) {

            // Parsing failed, so no result is set and the picker just closes.
            if (currentDate == -1 || currentHour == -1 || currentMinutes == -1 || startHour == -1 || endHour == -1 || startMinutes == -1 || endMinutes == -1 || betweenDays == -1) {
            } else {
                if (mWheelViews[0].getCurrentItem() == 0) {//立即用车
                    isUseNow = true;
                    dateTime = "";
                } else {
                    isUseNow = false;
                    // The hour label comes from the same WheelTime array that updateHour padded
                    // when this day was shown, so it is already two digits.
                    WheelTime wheelTime = wheelTimeList.get(mWheelViews[0].getCurrentItem() - 1);
                    String date = wheelTime.date;
                    String[] hours = wheelTime.hours;
                    String hour = hours[mWheelViews[1].getCurrentItem()];
                    String minute="";
                    //判断时分的情况
                    if (mWheelViews[0].getCurrentItem() == 1 && mWheelViews[1].getCurrentItem() == 0
                            || mWheelViews[0].getCurrentItem() == mWheelViews[0].getViewAdapter().getItemsCount() - 1
                            && mWheelViews[1].getCurrentItem() == mWheelViews[1].getViewAdapter().getItemsCount() - 1) {
                        // The minute index is resolved against the same list updateMinutes showed:
                        // a rebuilt end-of-day list (padded here), the day's own list, or the full
                        // padded 0 to 55 list.
                        if (isSameToStartDay && isSameDay) {
                            if (mWheelViews[1].getCurrentItem() != 0) {
                                endMinutess = new String[Integer.parseInt(endDate.split(" ")[1].split(":")[1]) / 5 + 1];
                                for (int i = 0; i < endMinutess.length; i++) {
                                    endMinutess[i] = i * 5 + "";
                                }
                                formatTime(endMinutess);
                                minute = endMinutess[mWheelViews[2].getCurrentItem()];
                            } else {
                                String[] minutes = wheelTime.minutes;
                                minute = minutes[mWheelViews[2].getCurrentItem()];
                            }

                        } else {
                            String[] minutes = wheelTime.minutes;
                            minute = minutes[mWheelViews[2].getCurrentItem()];
                        }
                    } else {
                        String[] minutes = getNormalMinutes();
                        formatTime(minutes);
                        minute = minutes[mWheelViews[2].getCurrentItem()];
                    }
                    // For example, hour "09" and minute "05" give "<date> 09:05:00".
                    dateTime = date + " " + hour + ":" + minute + ":00";
                }
                // The result carries a JSON string with fields dateTime and useNow under the extra
                // key "value". dateTime is empty for use now.
                Intent intent = new Intent();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("dateTime",dateTime);
                jsonObject.put("useNow",isUseNow);
                intent.putExtra("value",jsonObject.toString());
                setFragmentResult(Activity.RESULT_OK, intent);
            }
            popToBack();
        }
    }

    /**
     * One selectable day: its yyyy-MM-dd date, plus the hour and minute labels shown when it is
     * picked. The fragment reads the public fields directly.
     */
    public class WheelTime {
        public String date;
        public String[] hours;
        public String[] minutes;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String[] getHours() {
            return hours;
        }

        public void setHours(String[] hours) {
            this.hours = hours;
        }

        public String[] getMinutes() {
            return minutes;
        }

        public void setMinutes(String[] minutes) {
            this.minutes = minutes;
        }
    }

    // 个位数值若未带，添加前置0
    public void formatTime(String[] timeValues) {
        // Pads single-digit labels in place. "5" becomes "05". "0" skips the first rule because it
        // starts with "0", then gets "00" from the second. Every entry must parse as an integer,
        // or parseInt throws NumberFormatException.
        for (int i = 0; i < timeValues.length; i++) {
            if (Integer.parseInt(timeValues[i]) < 10 && !timeValues[i].startsWith("0")) {
                timeValues[i] = "0" + timeValues[i];
            }
            if (timeValues[i].equals("0")) {
                timeValues[i] = timeValues[i] + "0";
            }
        }

    }
}
