package com.taobao.trip.commonui.calendar;

import java.util.Date;

/** State of one day cell of a CalendarMonthView, built by CalendarPickerView.getMonthCells. */
public class CalendarMonthCellDescriptor {

    /** Place of the cell in a selected range; the LASTSELECT variants mark the flight first pick. */
    public enum RangeState {
        NONE, FIRST, MIDDLE, LAST, ROUND, LASTSELECT, LASTSELECT_MID
    }

    private final Date date;
    private final int value;
    private final boolean isCurrentMonth;
    private final boolean isSelectable;
    private final boolean isToday;
    /**
     * Selection, highlight and range state can change after building, so a new pick updates the
     * descriptors in place.
     */
    private boolean isSelected;
    private boolean isHighlighted;
    private RangeState rangeState;
    private boolean isLaseEnable;
    private boolean isShine;
    /**
     * isClick and isDefenceEanabled are not set by the constructor and start false.
     */
    private boolean isClick;
    private boolean isDefenceEanabled;

    /**
     * The parameter order differs from the field order (isSelected comes before isToday, and value
     * after isHighlighted), so swapped booleans still compile.
     */
    public CalendarMonthCellDescriptor(Date date, boolean isCurrentMonth, boolean isSelectable, boolean isSelected,
                                       boolean isToday, boolean isHighlighted, int value, RangeState rangeState,
                                       boolean isLaseEnable, boolean isShine) {
        this.date = date;
        this.isCurrentMonth = isCurrentMonth;
        this.isSelectable = isSelectable;
        this.isSelected = isSelected;
        this.isToday = isToday;
        this.isHighlighted = isHighlighted;
        this.value = value;
        // Kept as passed; there is no NONE default here, unlike CalendarCellView.
        this.rangeState = rangeState;
        this.isLaseEnable = isLaseEnable;
        this.isShine = isShine;
    }

    public Date getDate() {
        return date;
    }

    public int getValue() {
        return value;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }

    public RangeState getRangeState() {
        return rangeState;
    }

    public void setRangeState(RangeState rangeState) {
        this.rangeState = rangeState;
    }

    public boolean isLaseEnable() {
        return isLaseEnable;
    }

    public boolean isShine() {
        return isShine;
    }

    public void setShine(boolean shine) {
        isShine = shine;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isDefenceEanabled() {
        return isDefenceEanabled;
    }

    public void setDefenceEanabled(boolean defenceEanabled) {
        isDefenceEanabled = defenceEanabled;
    }

    @Override
    public String toString() {
        // Leaves out isLaseEnable, isShine, isClick and isDefenceEanabled.
        return "CalendarMonthCellDescriptor{date=" + date + ", value=" + value + ", isCurrentMonth=" + isCurrentMonth
                + ", isSelected=" + isSelected + ", isToday=" + isToday + ", isSelectable=" + isSelectable
                + ", isHighlighted=" + isHighlighted + ", rangeState=" + rangeState + '}';
    }
}
