package mivevan.android.launcher.btrip.old_commonui.photoselect.model;

import java.io.Serializable;

/**
 * One album in the picker's album list: its name, how many media it holds, the path of its most
 * recent one (shown as the cover), and whether it is the album being shown.
 */
public class AlbumModel implements Serializable {
    private String name;
    private int count;
    private String recent;
    private boolean isCheck;

    public AlbumModel() {
    }

    /**
     * isCheck is left false, so an album built this way starts out not shown.
     */
    public AlbumModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public AlbumModel(String name, int count, String recent, boolean isCheck) {
        this(name, count, recent);
        this.isCheck = isCheck;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getRecent() {
        return recent;
    }

    /**
     * This adds one media to the album, so a count can be built up one item at a time from the
     * constructor's value.
     */
    public void increaseCount() {
        count++;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
