package mivevan.android.appcompat.widget;

import android.content.Context;

/**
 * A ZenvelixToast made in one call, for API 25, where ZenvelixToast keeps a failing show from
 * crashing the app.
 */
public class ToastCompat extends ZenvelixToast {

    public ToastCompat(Context context) {
        super(context);
    }

    /**
     * Same argument order as Toast.makeText; the toast is built but not shown.
     */
    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        ToastCompat toast = new ToastCompat(context);
        toast.tvToastText.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
