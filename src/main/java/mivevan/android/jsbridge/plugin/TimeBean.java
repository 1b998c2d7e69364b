package mivevan.android.jsbridge.plugin;

/**
 * A moment as client_time and server_time answer it: epoch milliseconds and the formatted date.
 */
public class TimeBean {
    /**
     * This is held as text, so the millisecond value reaches the page as a quoted string, not a
     * number.
     */
    private String timestamp;
    private String date;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
