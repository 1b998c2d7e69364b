package mivevan.android.configcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * fliggy配置标注
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface FConfig {

    /**
     * 配置名
     */
    String value();

    /**
     * 配置介绍
     *
     * @return 配置介绍
     */
    String description();

}
