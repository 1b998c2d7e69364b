/*
 * Drives a KeyboardView as an in-app keyboard for an EditText, switching between an identity
 * layout, a phone-number layout and an upper-case QWERTY layout loaded from XML. A showKeyboard
 * call binds the target EditText and layout and makes the view visible, usually through a 200 ms
 * post. mOnKeyboardActionListener then edits that EditText's text and cursor; done and cancel keys
 * notify keyboardDoneListener and hide the view. mIsKeyBoardShowing is shared between the
 * four-argument showKeyboard and hideKeyboard, so a hide can cancel a pending show.
 * toggleInputKeyboard separately blocks or restores the system soft keyboard for a field.
 */
package com.taobao.trip.commonui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taobao.btrip.R;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Method;

public class KeyboardUtil {
    public final boolean mIsUpper = true;
    public KeyboardView mKeyboardView;
    private Keyboard mKeyboradIdenty;
    private Keyboard mKeyboradPhoneNum;
    private Keyboard mKeyboardQWERTYUpper;

    /**
     * The layout currently set on the view; the show methods and toggleShift keep it in step with
     * setKeyboard.
     */
    private Keyboard mCurrKeyborad;
    /**
     * Target of all key edits. Only the showKeyboard variants that take an EditText set it, and
     * onKey does nothing while it is null.
     */
    private EditText mEditText;
    /**
     * Read by setPreviewEnable for the preview state. After construction it does not select the
     * layout, and setKeyType changes only this value.
     */
    private KeyType mKeyType;
    /**
     * Set true when a four-argument show starts and false by hideKeyboard; read by isAysncShow and
     * rechecked inside the pending show.
     */
    public boolean mIsKeyBoardShowing = false;  // 异步判断键盘是否显示
    public onKeyboardDoneListener keyboardDoneListener;

    public KeyboardUtil(Context context, KeyboardView keyboardView, KeyType keyType) {
        this.mKeyType = keyType;
        mKeyboradIdenty = new Keyboard(context, R.xml.trip_keyboard_identy);
        mKeyboradPhoneNum = new Keyboard(context, R.xml.trip_keyboard_phone_num);
        mKeyboardQWERTYUpper = new Keyboard(context, R.xml.trip_keyboard_qwerty_upper);

        // SYSTEM matches no case, which leaves mCurrKeyborad null, so the view's existing keyboard
        // stays in place.
        switch (mKeyType) {
            case IDENTY:
                mCurrKeyborad = mKeyboradIdenty;
                break;
            case QWERTY:
                mCurrKeyborad = mKeyboardQWERTYUpper;
                break;
            case PHONENUM:
                mCurrKeyborad = mKeyboradPhoneNum;
                break;
        }
        mKeyboardView = keyboardView;
        if (mCurrKeyborad != null) {
            mKeyboardView.setKeyboard(mCurrKeyborad);
        }
        mKeyboardView.setEnabled(true);
        setPreviewEnable();
        // Routes every press and key of this view into mOnKeyboardActionListener below.
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
    }

    private void setPreviewEnable() {
        // Preview popups are off only for the identity and phone types drawn by
        // IdentityKeyboardView; any other type or view class gets previews. The choice follows
        // mKeyType, not the layout on screen.
        if ((mKeyType == KeyType.IDENTY || mKeyType == KeyType.PHONENUM) && (mKeyboardView instanceof IdentityKeyboardView)) {
            mKeyboardView.setPreviewEnabled(false);
        } else {
            mKeyboardView.setPreviewEnabled(true);
        }
    }

    public boolean isShow() {
        if (mKeyboardView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 异步判断键盘是否显示
     *
     * @return 键盘正在显示或已可见时返回true
     */
    public boolean isAysncShow() {
        // Returns true while a four-argument show is pending, even though the view is still
        // hidden, then falls back to the view's visibility.
        synchronized (this) {
            if (mIsKeyBoardShowing) {
                return true;
            }
        }
        if (mKeyboardView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public void showKeyboard() {
        // Binds no EditText and picks no layout. After 200 ms a hidden view is shown and switched
        // to upper-case QWERTY through toggleShift; an already visible view is left as it is.
        mKeyboardView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int visibility = mKeyboardView.getVisibility();
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    mKeyboardView.setVisibility(View.VISIBLE);
                    toggleShift();
                }
            }
        }, 200);
    }

    /**
     * 设置软键盘的显示
     *
     * @param keyType          要显示的键盘类型
     * @param et               接收输入的输入框
     * @param keybordSelfUpper 未使用
     */
    public void showKeyboard(final KeyType keyType, final EditText et, final boolean keybordSelfUpper) {
        // Unlike the four-argument variant, this one ignores mIsKeyBoardShowing, so a hideKeyboard
        // within the 200 ms does not stop it.
        mKeyboardView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditText = et;
                // SYSTEM matches no case and keeps the previous layout.
                switch (keyType) {
                    case IDENTY:
                        mCurrKeyborad = mKeyboradIdenty;
                        break;
                    case QWERTY:
                        mCurrKeyborad = mKeyboardQWERTYUpper;
                        break;
                    case PHONENUM:
                        mCurrKeyborad = mKeyboradPhoneNum;
                        break;
                }
                mKeyboardView.setKeyboard(mCurrKeyborad);
                int visibility = mKeyboardView.getVisibility();
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    mKeyboardView.setVisibility(View.VISIBLE);
                }
            }
        }, 200);
    }

    /**
     * 设置软键盘的显示
     *
     * @param keyType          要显示的键盘类型
     * @param et               接收输入的输入框
     * @param keybordSelfUpper 未使用
     * @param needNoDelay      为true时立即显示，否则延迟200ms
     */
    public void showKeyboard(final KeyType keyType, final EditText et, final boolean keybordSelfUpper, boolean needNoDelay) {
        synchronized (this) {
            // Raised before the runnable is posted, so isAysncShow reports true during the delay
            // and hideKeyboard can clear it first.
            mIsKeyBoardShowing = true;
        }
        Runnable keyboardRunnable = new Runnable() {
            @Override
            public void run() {
                mEditText = et;
                switch (keyType) {
                    case IDENTY:
                        mCurrKeyborad = mKeyboradIdenty;
                        break;
                    case QWERTY:
                        mCurrKeyborad = mKeyboardQWERTYUpper;
                        break;
                    case PHONENUM:
                        mCurrKeyborad = mKeyboradPhoneNum;
                        break;
                }
                mKeyboardView.setKeyboard(mCurrKeyborad);
                int visibility = mKeyboardView.getVisibility();
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    synchronized (this) {   // 同步处理,避免键盘正在消失的过程中,异步又开始显示
                        // If hideKeyboard ran during the delay, the flag is false and the view
                        // stays hidden, although the layout and EditText above were still
                        // switched.
                        if (mIsKeyBoardShowing) {
                            mKeyboardView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        if (needNoDelay) {
            // Runs synchronously on the calling thread; the other path runs later on the view's UI
            // thread through postDelayed.
            keyboardRunnable.run();
        } else {
            mKeyboardView.postDelayed(keyboardRunnable, 200);
        }
    }

    public void hideKeyboard() {
        int visibility = mKeyboardView.getVisibility();
        if (visibility == View.VISIBLE) {
            // Uses INVISIBLE rather than GONE, so the keyboard keeps its space in the layout; the
            // show methods treat both states as hidden.
            mKeyboardView.setVisibility(View.INVISIBLE);
        }
        synchronized (this) {   // 同步处理,标识当前键盘是否显示中
            mIsKeyBoardShowing = false;
        }
    }

    public void destroy() {
        if (mKeyboardView != null) {
            mKeyboardView.closing();
        }
    }

    public void toggleShift() {
        // Always selects upper-case QWERTY, whatever mKeyType is, so shift on an identity or phone
        // layout also switches to QWERTY.
        mKeyboardView.setKeyboard(mKeyboardQWERTYUpper);
        mCurrKeyborad = mKeyboardQWERTYUpper;
        //大写不判断直接大写
        mKeyboardView.setEnabled(true);
        setPreviewEnable();
    }

    public KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        public void onPress(int primaryCode) {
            // Done (-4) and cancel (-3) notify the listener here, on press, before onKey hides the
            // keyboard for the same key.
            switch (primaryCode) {
                case -4:
                case -3:
                    if (mKeyboardView != null) {
                        mKeyboardView.setPreviewEnabled(false);
                    }
                    //此时就认为完成。
                    if (keyboardDoneListener != null) {
                        keyboardDoneListener.keyBoardDone();
                    }
                    break;
                case 88: // X
                    //处理完毕再去设置preview为false
                    if (mKeyboardView != null && mKeyboardView.getKeyboard() == mKeyboradIdenty || mKeyboardView.getKeyboard() == mKeyboradPhoneNum) {
                        mKeyboardView.setPreviewEnabled(false);
                        break;
                    }
                    if (mKeyboardView != null) {
                        setPreviewEnable();
                    }
                    break;
                // Arrow, space and delete keys never show a preview popup.
                case 57419:
                case 57421:
                case 32:
                case -5:
                    if (mKeyboardView != null) {
                        mKeyboardView.setPreviewEnabled(false);
                    }
                    break;
                default:
                    if (mKeyboardView != null) {
                        setPreviewEnable();
                    }
            }
        }

        public void onKey(int primaryCode, int[] keyCodes) {
            // With no bound EditText, every key is ignored, including done and shift.
            if (mEditText == null) {
                return;
            }
            Editable editable = mEditText.getText();
            int selectionStart = mEditText.getSelectionStart();
            switch (primaryCode) {
                case -5: // Delete
                    if (editable != null && editable.length() > 0) {
                        // Deletes the one character before the cursor; for example, a cursor at 3
                        // removes index 2. With a range selected, only the character before the
                        // range's start is removed.
                        if (selectionStart > 0) {
                            editable.delete(selectionStart - 1, selectionStart);
                        }
                    }
                    break;
                case -1:
                    toggleShift();
                    break;
                case -4:
                case -3:
                    hideKeyboard();
                    break;
                case 57419: // Left Arrow
                    // These checks move the cursor by one and keep it within 0..length.
                    if (selectionStart > 0) {
                        mEditText.setSelection(selectionStart - 1);
                    }
                    break;
                case 57421: // Right Arrow
                    if (selectionStart < mEditText.length()) {
                        mEditText.setSelection(selectionStart + 1);
                    }
                    break;
                default:
                    // Every other code is taken as a UTF-16 char; for example, 88 inserts "X" at
                    // the cursor.
                    char code = (char) primaryCode;
                    if (editable != null) {
                        // 其他键按键码原样插入到光标处
                        editable.insert(selectionStart, Character.toString(code));
                    }
                    break;
            }
        }

        public void onText(CharSequence text) {
        }

        public void swipeLeft() {
        }

        public void swipeRight() {
        }

        public void swipeDown() {
        }

        public void swipeUp() {
        }

        @Override
        public void onRelease(int primaryCode) {

        }
    };

    public KeyType getKeyType() {
        return mKeyType;
    }

    public void setKeyType(KeyType mKeyType) {
        this.mKeyType = mKeyType;
    }

    public enum KeyType {
        IDENTY,
        QWERTY,
        PHONENUM,
        SYSTEM
    }

    /**
     * 切换系统键盘的显示状态
     *
     * @param window    输入框所在的窗口
     * @param mEditText 输入框
     * @param show      是否显示
     */
    @SuppressLint("NewApi")
    public void toggleInputKeyboard(Window window, EditText mEditText, boolean show) {

        // On API 10 and lower, hiding saves the field's input type under tag key -9999 and sets it
        // to TYPE_NULL, and showing restores it. So show=true expects an earlier hide; otherwise
        // the null tag fails to unbox with a NullPointerException.
        if (Build.VERSION.SDK_INT <= 10) {
            if (show) {
                // 恢复系统键盘
                mEditText.setInputType((Integer) mEditText.getTag(-9999));
            } else {
                // 禁用系统键盘
                mEditText.setTag(-9999, mEditText.getInputType());
                mEditText.setInputType(InputType.TYPE_NULL);
            }
        } else if (Build.VERSION.SDK_INT < 21) {
            //屏蔽系统键盘效果加在属性值中设置
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // On API 11 to 20, the window mode is set to always-hidden for both show and hide. The
            // focus behaviour is then switched through whichever of setShowSoftInputOnFocus or
            // setSoftInputShownOnFocus exists; if neither is found, only the window mode changes.
            Method setShowSoftInputOnFocus = null;
            try {
                setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
            } catch (Exception e) {
            }
            if (setShowSoftInputOnFocus == null) {
                try {
                    setShowSoftInputOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", new Class[]{boolean.class});
                } catch (Exception e) {
                }
            }

            if (setShowSoftInputOnFocus != null) {
                try {
                    setShowSoftInputOnFocus.setAccessible(true);
                    if (show) {
                        setShowSoftInputOnFocus.invoke(mEditText, true);
                    } else {
                        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                        setShowSoftInputOnFocus.invoke(mEditText, false);
                    }
                } catch (Exception e) {
                    // Reflection failures are logged and swallowed.
                    UniApi.getLogger().d("Exception", e.getMessage());
                }

            }
        } else {
            if (show) {
                mEditText.setShowSoftInputOnFocus(true);
            } else {
                // On API 21 and up, the public method is called directly; hiding also dismisses a
                // soft keyboard that is already on screen.
                InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                mEditText.setShowSoftInputOnFocus(false);
            }
        }

    }

    public void setKeyboardDoneListener(onKeyboardDoneListener onKeyboardDoneListener) {
        this.keyboardDoneListener = onKeyboardDoneListener;
    }

    public void getLocationInWindow(int[] location) {
        // With no view, the caller's array is left untouched.
        if (mKeyboardView != null) {
            mKeyboardView.getLocationInWindow(location);
        }
    }

    /**
     * onPress calls this when a done or cancel key goes down.
     */
    public interface onKeyboardDoneListener {
        void keyBoardDone();
    }

}
