/*
 * Per-day state for one calendar month cell. The date, index, selectability, today flag and
 * display value are fixed when the cell is built. Selection, range styling and the display flags
 * change afterwards through setters. RangeState says which piece of a selected range a cell draws.
 */
package com.taobao.trip.commonbusiness.calendar.data;

import java.util.Date;

/** Data used to populate a month cell in the calendar. */
public class CalendarMonthCellDescriptor {

  private final Date date;
  private final int index;
  private final boolean isSelectable;
  private final boolean isToday;
  private final String value;
  private boolean isSelected;
  /**
   * Starts as NONE, so a new cell shows no range styling until a selection sets it.
   */
  private RangeState rangeState = RangeState.NONE;
  private boolean isLaseEnable;

  // 点击态
  private boolean isClick;

  // 特殊光环
  private boolean isShine;

  /**
   * False until setDefenceEanabled is called; nothing else in this class reads it.
   */
  private boolean isDefenceEanabled = false;
  /**
   * Not a constructor argument, so it stays null until setDateString is called.
   */
  private String dateString;

  /**
   * isSelected, isClick and isShine start false. Among the mutable flags, only isLaseEnable comes
   * from the caller.
   */
  public CalendarMonthCellDescriptor(Date date, int index, boolean isSelectable, boolean isToday,
      String value, boolean isLaseEnable) {
    this.date = date;
    this.index = index;
    this.isSelectable = isSelectable;
    this.isToday = isToday;
    this.value = value;
    this.isLaseEnable = isLaseEnable;
  }

  /** @return the cell's index. */
  public int getIndex() {
    return index;
  }

  /** @return the Date. */
  public Date getDate() {
    return date;
  }

  public boolean isSelectable() {
    return isSelectable;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean isSelected) {
    this.isSelected = isSelected;
  }

  /** @return {@code True} if today's date. */
  public boolean isToday() {
    return isToday;
  }

  /** 区间类型. */
  public enum RangeState {
    NONE, // 不显示
    FIRST, // 开头样式
    MIDDLE, // 区间中间样式
    LAST, // 末尾样式
    ROUND
    ;
  }

  public RangeState getRangeState() {
    return rangeState;
  }

  public void setRangeState(RangeState rangeState) {
    this.rangeState = rangeState;
  }

  public String getValue() {
    return value;
  }

  public String getDateString() {
    return dateString;
  }

  public void setDateString(String dateString) {
    this.dateString = dateString;
  }

  public boolean isLaseEnable() {
    return isLaseEnable;
  }

  public void setLaseEnable(boolean isLaseEnable) {
    this.isLaseEnable = isLaseEnable;
  }

  public boolean isClick() {
    return isClick;
  }

  public void setClick(boolean isClick) {
    this.isClick = isClick;
  }

  public boolean isShine() {
    return isShine;
  }

  public void setShine(boolean isShine) {
    this.isShine = isShine;
  }

  /**
   * For logging only; the output lists the date, value, selection, today flag, selectability and
   * range state.
   */
  @Override public String toString() {
    return "MonthCellDescriptor{"
        + "date="
        + date
        + ", value="
        + value
        + ", isCurrentMonth="
        + ", isSelected="
        + isSelected
        + ", isToday="
        + isToday
        + ", isSelectable="
        + isSelectable
        + ", isHighlighted="
        + ", rangeState="
        + rangeState
        + '}';
  }

  public boolean isDefenceEanabled() {
    return isDefenceEanabled;
  }

  public void setDefenceEanabled(boolean defenceEanabled) {
    isDefenceEanabled = defenceEanabled;
  }
}
