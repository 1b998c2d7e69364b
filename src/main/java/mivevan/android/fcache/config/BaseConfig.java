/*
 * Serializable base for config objects: a shared t field plus copy().
 */
package mivevan.android.fcache.config;

import java.io.Serializable;

public abstract class BaseConfig implements Serializable {
    public String t;

    /**
     * to immutable
     */
    public abstract BaseConfig copy();
}
