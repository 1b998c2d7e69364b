/*
 * Describes one row of a check list: a numeric id, a status code and two optional strings. Both
 * equals and hashCode are built from all four fields, so rows compare by value in sets, maps and
 * list lookups.
 */
package com.taobao.trip.commonui.widget.alertdialog.bean;

public class CheckListItemBean {

    public static final int STATUS_CHECKED = 1;

    public static final int STATUS_UNCHECKED = 2;

    /**
     * 可勾选
     */
    public static final int STATUS_CHECKED_ENABLE = 3;

    /**
     * 不可勾选
     */
    public static final int STATUS_UNCHECKED_DISABLE = 4;
    public String checkContent;

    public int checkId;

    /**
     * Meant to hold one of the STATUS_ constants above (1 to 4), but the class accepts any int and
     * compares it as a plain number.
     */
    public int status;

    public String textContent;

    @Override
    public int hashCode() {
        // Folds the four fields in a fixed order with the usual factor 31 and treats a null string
        // as 0. This way any two beans that equals accepts also get the same hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((checkContent == null) ? 0 : checkContent.hashCode());
        result = prime * result + checkId;
        result = prime * result + status;
        result = prime * result + ((textContent == null) ? 0 : textContent.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact runtime classes means an instance of any subclass is never equal to a
        // plain CheckListItemBean, even when every field matches.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CheckListItemBean other = (CheckListItemBean)obj;
        if (checkContent == null) {
            if (other.checkContent != null) {
                return false;
            }
        } else {
            if (!checkContent.equals(other.checkContent)) {
                return false;
            }
        }
        if (checkId != other.checkId) {
            return false;
        }
        if (status != other.status) {
            return false;
        }
        if (textContent == null) {
            if (other.textContent != null) {
                return false;
            }
        } else {
            if (!textContent.equals(other.textContent)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "CheckListItemBean [checkId=" + checkId + ", status=" + status + ", checkContent=" + checkContent
            + ", textContent=" + textContent + "]";
    }
}
