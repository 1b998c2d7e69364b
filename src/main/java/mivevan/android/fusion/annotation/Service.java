/*
 * Runtime-visible annotation for types and fields that names a FusionService class, an optional
 * name and the Actor entries grouped under it, with defaults for all three.
 */
package mivevan.android.fusion.annotation;

import mivevan.android.fusion.FusionService;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Service {
    Class<? extends FusionService> value() default FusionService.class;

    String name() default "";

    Actor[] actorList() default {};
}
