package mivevan.android.launchman;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 部分Activity场景需要统一,可用该注解标记,给予LaunchJump实现.
 * <p>
 * 参考 SmartBannerJumper
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LaunchJumperMark {
}
