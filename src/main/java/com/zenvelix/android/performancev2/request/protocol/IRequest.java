package com.zenvelix.android.performancev2.request.protocol;

import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.protocol.IRequestResultListener;
import com.zenvelix.android.performancev2.protocol.PerformanceProvider;

import java.util.List;
import java.util.Map;

/**
 * Read side of a request; PerformanceKit consumes these getters after request is called.
 */
public interface IRequest {


    /**
     * 请求发起方法，真实发起方法在PerformanceKit中
     */
    boolean request();

    /**
     * 业务名称
     */
    String getBiz();

    /**
     * Free-form request parameters; may be null when unset.
     */
    Map<String,Object> getParams();

    /**
     * Several parameter maps for one request; may be null when unset.
     */
    List<Map<String,Object>> getParamsList();

    /**
     * 业务系统标识
     */
    String getKeyId();

    /**
     * Task type that picks a registered task execute plugin; may be null when unset.
     */
    String getType();

    /**
     * 获取目标页面URL
     */
    String getTargetUrl();

    /**
     * 获取任务场景，可不设置
     */
    String getScene();

    /**
     * 可填可不填，业务提供者
     */
    PerformanceProvider getProvider();

    /**
     * 可填可不填，业务提供者class名称
     */
    String getProviderClassName();

    /**
     * 可填可不填，外层提供的待解析URL列表
     */
    List<String> getParserUrls();

    /**
     * 获取任务配置参数
     * @return 配置参数,见 {@link Option}
     */
    Option getOption();

    /**
     * 追加埋点参数
     */
    Map<String,String> getTrackArgs();

    /**
     * Listener for the request result; may be null.
     */
    IRequestResultListener getRequestResultListener();
}
