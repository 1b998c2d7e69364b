/*
 * Annotation for types or fields carrying an xml string, kept at run time so reflection can read
 * it.
 */
package com.zenvelix.thunderbird.asynclayout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface LayoutFile {
	String xml() default "";
}
