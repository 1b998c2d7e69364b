package com.zenvelix.android.so;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The md5 and download url of one CPU architecture's build of a remote so, inside {@link SoInfo}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Abi {
    // An empty @Target lets Abi appear only as a member value, as it does in SoInfo.
    String md5();

    String url();
}
