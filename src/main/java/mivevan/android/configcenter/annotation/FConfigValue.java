package mivevan.android.configcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 单一key配置
 */

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface FConfigValue {

    /**
     * 配置的key
     */
    String key();

    /**
     * 默认值
     */
    String defaultValue();

    /**
     * 对此配置的描述
     */
    String description();

}
