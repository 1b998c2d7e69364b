package mivevan.android.navbar.base.search;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Text is delivered as a String after each change; onEditorAction returns true when it consumed
 * the key.
 */
public interface SearchBarDataChangedListener {

    /**
     * 输入框文本改变后回调
     *
     * @param s
     */
    void afterTextChanged(String s);

    /**
     * 键盘回车响应事件
     *
     * @param v
     * @param actionId
     * @param event
     * @return
     */
    boolean onEditorAction(TextView v, int actionId, KeyEvent event);

    /***
     * 是否可编辑
     * @param isEnable
     */
    void onEditEnableChange(boolean isEnable);
}
