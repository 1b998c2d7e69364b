package mivevan.android.navbar.base.search;

/**
 * Receives the full current text, not a delta.
 */
public interface OnSearchChangeListener {
    /**
     * 搜索输入框内容变化时回调
     *
     * @param text 输入框内容
     */
    void onSearchChange(String text);
}
