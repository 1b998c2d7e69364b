/*
 * Toast whose view is one styled TextView built in the constructor; makeText() creates it, and
 * setText() writes straight into that view. On SDK 25 only, show() first uses reflection on the
 * Toast's internal mTN object: it wraps the mShow runnable or, failing that, adds a callback to
 * the handler. Either wrapper catches and prints any Throwable raised while the toast is
 * displayed, so the error does not reach the app. The reflection helpers search the whole class
 * chain, clear the final modifier where needed, and return null or false instead of throwing.
 */
package mivevan.android.appcompat.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.style.fd;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ZenvelixToast extends Toast {

    private static final String TAG = "ZenvelixToast";

    protected TextView tvToastText;

    public ZenvelixToast(Context context) {
        super(context);
        tvToastText = new TextView(context);
        tvToastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvToastText.setBackgroundResource(R.drawable.appcompat_fd_bg_toast);
        tvToastText.setTextColor(fd.color_white);
        // Text is capped at 228dp wide and two lines, and longer text is cut off with an ellipsis
        // at the end.
        tvToastText.setMaxWidth(UiUtils.dip2px(228));
        tvToastText.setMaxLines(2);
        tvToastText.setGravity(Gravity.CENTER_HORIZONTAL);
        tvToastText.setEllipsize(TextUtils.TruncateAt.END);

        int padding = UiUtils.dip2px(18);
        tvToastText.setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER, 0, 0);
        setView(tvToastText);
    }

    @Override
    public void show() {
        // The wrapping must be in place before super.show() queues the display work on the
        // internal handler.
        if (checkIfNeedToHack()) {
            tryToHack();
        }
        super.show();
    }

    /**
     * Protected so that a subclass can apply the wrapping on other SDK levels.
     */
    protected boolean checkIfNeedToHack(){
        return Build.VERSION.SDK_INT == 25;
    }

    private void tryToHack() {
        try {
            Object mTN = getFieldValue(this, "mTN");
            if (mTN != null) {
                boolean hack = false;
                Object mShow = getFieldValue(mTN, "mShow");
                if (mShow != null && mShow instanceof Runnable) {
                    // Wrapping mShow is tried first; the handler callback is the fallback when
                    // that field is missing or cannot be set.
                    hack = setFieldValue(mTN, "mShow", new InternalRunnable((Runnable) mShow));
                }
                if (!hack) {
                    Object mHandler = getFieldValue(mTN, "mHandler");
                    if (mHandler != null && mHandler instanceof Handler) {
                        // A Handler passes each message to its Callback first; the wrapper calls
                        // the handler's own handleMessage inside a try and returns true, so each
                        // message is handled once.
                        hack = setFieldValue(mHandler, "mCallback",
                                new InternalHandlerCallback((Handler) mHandler));
                    }
                }
                if (!hack) {
                    Log.e(TAG, "tryToHack error.");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static boolean setFieldValue(Object object, String fieldName,
                                         Object fieldValue) {
        Field field = getDeclaredField(object, fieldName);
        if (field != null) {
            try {
                // Clears FINAL in the Field's accessFlags field so that set() accepts a final
                // field; this works only where Field declares accessFlags, and otherwise the
                // exception makes the method return false.
                if (Modifier.isFinal(field.getModifiers())) {
                    Field accessFlagsField = Field.class
                            .getDeclaredField("accessFlags");
                    accessFlagsField.setAccessible(true);
                    accessFlagsField.setInt(field, field.getModifiers()
                            & ~Modifier.FINAL);
                }
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                field.set(object, fieldValue);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static Object getFieldValue(Object object, String fieldName) {
        return getFieldValue(object, getDeclaredField(object, fieldName));
    }

    private static Object getFieldValue(Object object, Field field) {
        if (field != null) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field.get(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static Field getDeclaredField(Object object, String fieldName) {
        Class<?> awareClass = object.getClass();
        // Walks up the superclasses so private fields declared on Toast itself are found from a
        // subclass instance; returns null once Object is reached.
        while (awareClass != Object.class) {
            try {
                return awareClass.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                awareClass = awareClass.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Does not call super, because Toast.setText expects the platform's own toast layout, which
     * this toast replaces; the null check covers calls made before the constructor assigns the
     * view.
     */
    @Override
    public void setText(CharSequence s) {
        if(tvToastText != null) {
            tvToastText.setText(s);
        }
    }

    /**
     * Hides Toast.makeText so that calls through this class get the styled view.
     */
    public static Toast makeText(Context context, CharSequence text,
                                       int duration) {
        Toast toast = new ZenvelixToast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    private class InternalHandlerCallback implements Handler.Callback {
        private final Handler mHandler;

        public InternalHandlerCallback(Handler handler) {
            mHandler = handler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                mHandler.handleMessage(msg);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return true;
        }

    }
    private class InternalRunnable implements Runnable {
        private final Runnable mRunnable;

        public InternalRunnable(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            try {
                mRunnable.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
