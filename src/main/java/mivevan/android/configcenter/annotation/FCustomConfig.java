package mivevan.android.configcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * fliggy自定义配置标注
 */

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface FCustomConfig {

    /**
     * 配置的namespace名字
     */
    String value();

    /**
     * 配置介绍
     * @return 配置介绍
     */
    String description();

}
