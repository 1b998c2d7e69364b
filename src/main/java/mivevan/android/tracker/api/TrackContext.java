/*
 * Holds per-page tracking state that a Tracker receives through setTrackContext: the page object,
 * arguments and name, its spm values, the last clicked spm, the fpt for the next page, and two
 * key-value property sets, base and click, each with single-key get, set and remove plus a bulk
 * read.
 */
package mivevan.android.tracker.api;

import android.os.Bundle;

import java.util.Map;

public interface TrackContext {

    void setPageObject(Object object);

    Object getPageObject();

    void setPageArgs(Bundle bundle);

    Bundle getPageArgs();

    void setPageName(String pageName);

    String getPageName();

    String getSpmCnt();

    void setSpmCnt(String spmCnt);

    String getSpmUrl();
    String getSpmPre();

    void setLastClickedSpm(String spm);

    String getLastClickedSpm();

    /**
     * 设置下个页面的fpt
     * @param fpt
     * @param nextPagename
     */
    void setNextPageFpt(String fpt, String nextPagename);

    String getNextPageFpt();

    // base属性
    String getBaseProperty(String key);

    Map<String, String> getAllBaseProperties();

    void setBaseProperty(String key, String value);

    void removeBaseProperty(String key);

    // 点击属性
    String getClickProperty(String key);

    Map<String, String> getClickAllProperties();

    void setClickProperty(String key, String value);

    void removeClickProperty(String key);

}
