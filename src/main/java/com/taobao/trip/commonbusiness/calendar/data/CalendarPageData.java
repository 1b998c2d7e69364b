/*
 * Names one calendar page by its tab title and the fragment class name it shows. The one-argument
 * constructor uses an empty tab name.
 */
package com.taobao.trip.commonbusiness.calendar.data;

public class CalendarPageData {
    public String tabName ;
    public String fragmentName ;

    public CalendarPageData(String fragmentName){
        this("", fragmentName);
    }

    public CalendarPageData(String tabName, String fragmentName){
        this.tabName = tabName;
        this.fragmentName = fragmentName;
    }
}
