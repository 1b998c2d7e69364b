/*
 * Declares the hooks a preview renderer supplies: a default template, merging item data into a
 * template, and template updates.
 */
package com.zenvelix.android.performance.render;

public interface IPreViewHelper {

    /**
     * 获取默认模版
     */
    Object getDefaultTemplate();

    /**
     * 模版数据合并
     */
    Object mergeTemplateData(Object itemData, Object cacheTemplate);


    /**
     * 更新模版信息
     */
    Object updateTemplateInfo(Object tpl);
}
