package com.zenvelix.android.so;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a remote file on a static field of a {@link Remoter}: the name, url and md5 that
 * FRemoter.downloadFile takes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FileInfo {
    /**
     * Runtime retention lets InitFRemoterTask read these values by reflection. All three members
     * are required, since none has a default.
     */
    String name();

    String url();

    String md5();
}
