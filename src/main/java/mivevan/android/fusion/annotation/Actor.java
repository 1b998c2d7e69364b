/*
 * Runtime-visible annotation for types and fields that names a FusionActor class and an optional
 * name, defaulting to FusionActor itself and an empty string.
 */
package mivevan.android.fusion.annotation;

import mivevan.android.fusion.FusionActor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Actor {
    Class<? extends FusionActor> value() default FusionActor.class;

    String name() default "";
}
