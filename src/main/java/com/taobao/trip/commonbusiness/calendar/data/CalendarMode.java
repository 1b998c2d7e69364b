package com.taobao.trip.commonbusiness.calendar.data;

/** Defines the selection behavior for the calendar. */
public enum CalendarMode {
  /** Represents a simple single selection of dates. */
  SINGLE,
  /** Allows for any number of dates to be selected and deselected, one-by-one. */
  MULTIPLE,
  /**
   * Expects only 2 selections and will highlight the dates between them to represent the selected
   * range.
   */
  RANGE
}
