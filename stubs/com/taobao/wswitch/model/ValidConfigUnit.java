// Stand-in for the config centre SDK's (com.taobao.wswitch) value of one config key: a value that may be
// limited to a time window (start/end in ms, 0 = open), and the value that holds outside the window.
package com.taobao.wswitch.model;

public class ValidConfigUnit {
    private String value;
    private long start;
    private long end;
    private String defaultValue;

    public ValidConfigUnit() {
    }

    public ValidConfigUnit(String value, long start, long end, String defaultValue) {
        this.value = value;
        this.start = start;
        this.end = end;
        this.defaultValue = defaultValue;
    }

    /** The value when now lies in the window, else the value outside it (which may be null). */
    public String selectValidValue() {
        long now = System.currentTimeMillis();
        if ((start <= 0 || now >= start) && (end <= 0 || now < end)) {
            return value;
        }
        return defaultValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ValidConfigUnit)) {
            return false;
        }
        ValidConfigUnit u = (ValidConfigUnit) o;
        return start == u.start && end == u.end && eq(value, u.value) && eq(defaultValue, u.defaultValue);
    }

    @Override
    public int hashCode() {
        return (value == null ? 0 : value.hashCode()) * 31 + (int) (start ^ end);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "ValidConfigUnit [value=" + value + ", start=" + start + ", end=" + end + ", defaultValue=" + defaultValue + "]";
    }
}
