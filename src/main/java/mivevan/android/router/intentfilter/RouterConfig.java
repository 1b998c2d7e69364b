/*
 * Runtime-readable marker giving a filter class its sort value; virtual defaults to false.
 */
package mivevan.android.router.intentfilter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RouterConfig {
    int sort();

    boolean virtual() default false;
}
