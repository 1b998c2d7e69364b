/*
 * Single callback that delivers a request code, a result code and a result Intent, in the shape of
 * an activity result.
 */
package mivevan.android.router;

import android.content.Intent;

/**
 * 用于外层页面关闭fragment是回调使用
 */
public interface OnCloseDialogFragment {
    void onCloseDialogFragment(int requestCode, int resultCode, Intent data);
}
