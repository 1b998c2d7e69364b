package com.taobao.trip.commonui.calendar;

/** A holiday in a date span: date as a yyyyMMdd string and its label. */
public class CalendarInfo {
    public String date;
    public String holiday;

    /**
     * date is yyyyMMdd as getRangeHolidays writes it.
     */
    public CalendarInfo(String date, String holiday) {
        this.date = date;
        this.holiday = holiday;
    }
}
