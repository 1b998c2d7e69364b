package mivevan.android.tracker.api;

import android.view.View;

import java.util.Map;
import java.util.Properties;

/**
 * Assorted tracking: performance, trigger names, orders, payments, errors, spm and A+ data.
 */
public interface OtherTracker extends Tracker {

    /**
     * 上报页面打开时长
     * @param pageName
     * @param duration
     */
    void trackPagePerformance(String pageName, long duration);

    /**
     * 获取triggerName
     * @return triggerName
     */
    String getTriggerName();

    /**
     * The trigger name setters store values that the matching getters return; the no-op
     * implementation returns null.
     */
    void setTriggerName(String triggerName);

    /**
     * 获取subTriggerName
     * @return subTriggerName
     */
    String getSubTriggerName();

    void setSubTriggerName(String subTriggerName);

    /**
     * 获取thirdTriggerName
     * @return thirdTriggerName
     */
    String getThirdTriggerName();

    void setThirdTriggerName(String thirdTriggerName);

    /**
     * 更新页面的链路spm
     *
     * @param object 页面对象
     */
    void updatePageLinkSpm(Object object);
    /**
     * 更新session属性
     */
    void updateSessionProperties(Properties properties);

    /**
     * 打点下单结果
     *
     * @param orderid 订单id
     * @param result 下单成功，结果为true，下单失败，结果为false
     */
    void trackCreateOrderResult(String orderid, boolean result);

    /**
     * 打点支付结果
     *
     * @param orderid 订单id
     * @param result 支付成功，结果为true，支付失败，结果为false
     */
    void trackPayResult(String orderid, boolean result);

    /**
     * Severity for fitrace; getValue gives 0 for EVENT up to 3 for FATAL, in increasing order.
     */
    public enum FItraceLevel {
        EVENT(0),
        WARNING(1),
        ERROR(2),
        FATAL(3);

        /**
         * Numeric code reported with a trace; keep the values stable if constants are added or
         * reordered.
         */
        private int level;

        FItraceLevel(int level) {
            this.level = level;
        }

        public int getValue() {
            return this.level;
        }
    }

    /**
     * 上报错误
     *
     * @param errorCode 错误码
     * @param errorMes  错误信息
     * @param args      附带的信息
     * @param e         异常
     */
    void trackErrorCode(String errorCode, String errorMes, Map<String, String> args, Throwable e);

    /**
     * 上报错误并报警
     *
     * @param errorCode 错误码
     * @param errorMes  错误信息
     * @param pageName  页面名称
     * @param args      附带的信息
     */
    void trackErrorWithAlarm(String errorCode, String errorMes, String pageName, Map<String, String> args);

    /**
     * Sends a tagged trace message at the given severity.
     */
    void fitrace(String tag, String message, OtherTracker.FItraceLevel level);

    /**
     * Custom trace event with a numeric id, one string argument and extra arguments.
     */
    void fitraceCustomEvent(int eventId, String arg, Map<? extends String, ? extends Object> argsMap);
    /**
     * 上报commit事件
     *
     * @param commitEvent
     * @param pageSpmCnt 页面spmCnt
     * @param values 上报属性值
     */
    void trackCommitEvent(String commitEvent, String pageSpmCnt, Map<String, String> values);
    /**
     * 根据页面spmCnt和控件spmCD获取spm
     *
     * @param pageSpmCnt 页面spmCnt
     * @param spmCD  控件spmCd
     */
    String getSpmWithSpmCD(String pageSpmCnt, String spmCD);

    /**
     * 为view绑定spmUrl
     * @param view
     * @param spmUrl
     */
    void bindSpmForDataBoard(View view, String spmUrl);

    /**
     * 记录新开页面的事件统计
     * @param object
     * @param eventId
     */
    void trackEventSinceNav(Object object, String eventId);

    /**
     * A+打点
     *
     * @param page 当前Page对象
     * @param args otherArg
     */
    void trackAPlusData(Object page, Map<String, String> args);
}
