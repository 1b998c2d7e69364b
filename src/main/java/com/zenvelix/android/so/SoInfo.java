package com.zenvelix.android.so;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a remote so on a static field of a {@link Remoter}: its name and one {@link Abi} a CPU
 * architecture, the same ones SoObject's addArmeabi, addArmeabi_v7a and addArm64_v8a take.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SoInfo {
    String name();

    /**
     * No member has a default, so every SoInfo must give all three architectures.
     */
    Abi arm64_v8a();

    Abi armeabi_v7a();

    Abi armeabi();
}
