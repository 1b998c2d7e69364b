/*
 * Switch entry whose state comes from comparing the remote value with the on string.
 */
package mivevan.android.configcenter.config;

import android.text.TextUtils;

/**
 * Desc: 开关模型
 * values[0] 为开启时的值，values[1] 为关闭时的值。
 */
public class FCCSwitch extends BaseFCCSwitch {
    public final String on;
    public final String off;

    /**
     * Needs at least two values, otherwise reading values[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public FCCSwitch(String key, String defaultValue, String... values) {
        super(key, defaultValue, values);
        this.on = values[0];
        this.off = values[1];
    }

    public boolean isOn() {
        // Uses value, not defaultValue, so this is false until a remote value equal to on is set.
        if (!TextUtils.isEmpty(on)) {
            return on.equals(value);
        } else {
            return false;
        }
    }
}
