/*
 * Activity base that keeps its own destroyed flag, so isDestroyed answers below API 17 and falls
 * back to that flag if the platform call throws.
 */
package com.taobao.android.compat;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

public class ActionBarActivityCompat extends AppCompatActivity implements ActivityCompatJellyBean {
    private boolean mDestroyed;

    public ActionBarActivityCompat() {
    }

    public boolean isDestroyed() {
        if (Build.VERSION.SDK_INT < 17) {
            return this.mDestroyed;
        } else {
            try {
                return super.isDestroyed();
            } catch (Throwable e) {
                return this.mDestroyed;
            }
        }
    }

    protected void onDestroy() {
        // Set before super.onDestroy so isDestroyed already reports true during the rest of
        // teardown.
        this.mDestroyed = true;
        super.onDestroy();
    }

    private ApplicationCompat getApplicationCompat() {
        // Throws ClassCastException if the application object is not an ApplicationCompat.
        return (ApplicationCompat)this.getApplication();
    }
}
