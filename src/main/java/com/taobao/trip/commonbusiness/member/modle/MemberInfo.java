package com.taobao.trip.commonbusiness.member.modle;

import java.io.Serializable;

/**
 * The user's membership: joined or not (isActive 0 = not joined), points, whether the user may
 * join, and the name (with its pinyin spellings).
 */
public class MemberInfo implements Serializable {
    /**
     * 0 means not joined, and Java's default 0 also reads as not joined.
     */
    private int isActive;
    /**
     * A long, so large point totals do not overflow.
     */
    private long point;
    private boolean allowActiveUser;
    private String name;
    /**
     * Holds all pinyin spellings of the name in one string.
     */
    private String pinYinNames;

    public int getIsActive() { return isActive; }
    public void setIsActive(int isActive) { this.isActive = isActive; }
    public long getPoint() { return point; }
    public void setPoint(long point) { this.point = point; }
    public boolean getAllowActiveUser() { return allowActiveUser; }
    public void setAllowActiveUser(boolean allowActiveUser) { this.allowActiveUser = allowActiveUser; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPinYinNames() { return pinYinNames; }
    public void setPinYinNames(String pinYinNames) { this.pinYinNames = pinYinNames; }
}
