package com.taobao.trip.commonui.calendar;

import java.util.Date;

/** One month section of the CalendarPickerView: month (Calendar.MONTH), year, first date and title. */
public class CalendarMonthDescriptor {
    private final int month;
    private final int year;
    private final Date date;
    private String label;

    public CalendarMonthDescriptor(int month, int year, Date date, String label) {
        // Counts from 0 like Calendar.MONTH, so January is 0.
        this.month = month;
        this.year = year;
        this.date = date;
        // The label is the only field that can change after building.
        this.label = label;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "CalendarMonthDescriptor{label='" + label + "', month=" + month + ", year=" + year + '}';
    }
}
