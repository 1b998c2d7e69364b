/*
 * JSON-serialized state of one switch: an open value, a timestamp used to rank incoming configs,
 * and a count of remaining reads that keep the open value in force, where a null count means it
 * never expires.
 */
package mivevan.android.launchman.switcher;

import java.io.Serializable;

public class CountDownSwitchData implements Serializable {

    /**
     * 倒计数（次）
     * null ： 代表永久
     */
    private Integer count;

    private Long timestamp;

    /**
     * 是否打开
     */
    private Boolean open;

    public CountDownSwitchData() {
    }

    public CountDownSwitchData(int count, long timestamp, boolean open) {
        this.count = count;
        this.timestamp = timestamp;
        this.open = open;
    }

    /**
     * Unboxes each field, so count, timestamp and open must be non-null.
     */
    public static CountDownSwitchData copy(CountDownSwitchData ref) {
        return new CountDownSwitchData(
            ref.count,
            ref.timestamp,
            ref.open
        );
    }

    public boolean isForever() {
        return count == null;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getOpen() {
        return open;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }
}
