/*
 * Runtime-visible type annotation that gives a task its name and the names of the tasks it
 * requires.
 */
package mivevan.android.launchman;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TaskInfo {
  String name();

  String[] require();
}
