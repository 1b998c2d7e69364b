// Stand-in for the Weex engine's marker of a module method callable from a Weex page
// (com.taobao.weex.annotation). Kept at run time, as the engine reads it by reflection.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Weex's JSMethod also has uiThread and alias elements; this one has none.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JSMethod {
}
