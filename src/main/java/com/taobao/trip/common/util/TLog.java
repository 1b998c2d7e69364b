package com.taobao.trip.common.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.motu.crashreportadapter.AdapterExceptionModule;
import com.alibaba.motu.crashreportadapter.MotuReportAdapteHandler;
import com.alibaba.motu.crashreportadapter.module.AggregationType;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.tao.log.LogLevel;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Forwards to the platform TLog, then hands the same record to the optional callback.
 */
public final class TLog {
    private static String sDefaultModule = "";
    private static TLogCallBack sCallBack = null;

    public static void updateDefaultModule(String defaultModule) {
        sDefaultModule = defaultModule;
    }

    /**
     * 仅仅在debug模式下打印debug日志
     * @param classtag
     * @param msg
     */
    public static void t(final String classtag, final String msg) {
        // null is passed as the argument to isDebugable.
        if (Utils.isDebugable(null)) {
            d(classtag, msg);
        }
    }

    /**
     * 打印Debug日志
     * @param classtag
     * @param msg
     */
    public static void d(String classtag, String msg) {
        d(sDefaultModule, classtag, msg);
    }

    /**
     * 打印Debug日志
     *
     * @param module   模块名称
     * @param classtag 日志tag
     * @param msg      日志内容
     */
    public static void d(String module, String classtag, String msg) {
        com.taobao.tao.log.TLog.logd(module, classtag, msg);
        if (sCallBack != null) {
            sCallBack.onCall(LogLevel.D, module, classtag, msg);
        }
    }

    /**
     * 打印Error日志
     *
     * @param classtag
     * @param msg
     */
    public static void e(String classtag, String msg) {
        e(sDefaultModule, classtag, msg);
    }

    /**
     * 打印Error日志
     *
     * @param module   模块名称
     * @param classtag 日志tag
     * @param msg      日志内容
     */
    public static void e(String module, String classtag, String msg) {
        com.taobao.tao.log.TLog.loge(module, classtag, msg);
        if (classtag != null && msg != null) {
            // When the config flag is on, the error is sent to AppMonitor as an alarm keyed by the
            // caller; otherwise it goes through the three-argument overload, which logs it a
            // second time and may report it as a crash event.
            if (UniApi.getConfigCenter().getBoolean("trip-base", "errorcode_arg2", false)) {
                try {
                    StackTraceElement[] elements = new Exception().getStackTrace();
                    // Index 0 is this method; frames of this class, such as the
                    // e(classtag, msg) overload, are skipped so the caller outside TLog is
                    // recorded.
                    int index = 1;
                    while (index < elements.length - 1
                            && TLog.class.getName().equals(elements[index].getClassName())) {
                        index++;
                    }
                    StackTraceElement element = elements[index];
                    String fullClass = element.getClassName();
                    String methodName = element.getMethodName();
                    Pattern pattern = Pattern.compile("com\\.taobao\\.trip\\.(\\S+?)\\.\\S+");
                    Matcher matcher = pattern.matcher(fullClass);
                    // Takes the package segment after com.taobao.trip., e.g.
                    // com.taobao.trip.hotel.ui.Foo gives "hotel"; classes outside that package
                    // give "unknow".
                    String module2 = matcher.find() ? matcher.group(1) : "unknow";
                    String errorCode = String.format("%s_%s.%s", module2, fullClass, methodName);
                    AppMonitor.Alarm.commitFail("error_code", "normal", errorCode, msg);
                } catch (Throwable e) {
                    Log.w("StackTrace", e);
                }
            } else {
                // A new Exception is created only so the stack-based report has a trace pointing
                // here.
                e(classtag, msg, new Exception(msg));
            }
        }
        if (sCallBack != null) {
            sCallBack.onCall(LogLevel.E, module, classtag, msg);
        }
    }

    /**
     * tr.getMessage() may be null, in which case nothing is reported, only logged.
     */
    public static void e(String classtag, Throwable tr) {
        if (classtag != null && tr != null) {
            e(classtag, tr.getMessage(), tr);
        }
    }

    public static void e(String classtag, String msg, Throwable tr) {
        com.taobao.tao.log.TLog.loge(classtag, msg, tr);
        if (classtag != null && msg != null && tr != null) {
            if (UniApi.getConfigCenter().getBoolean("trip-base", "errorcode_arg3", true)) {
                trackErrorCode(classtag, msg, tr);
            }
        }
        if (sCallBack != null) {
            // The callback receives sDefaultModule, not a module argument, since this overload has
            // none.
            sCallBack.onCallWithThrowable(LogLevel.E, sDefaultModule, classtag, msg, tr);
        }
    }

    /**
     * 以 "FZ_ERROR_CODE" 为业务类型上报一个异常到服务端
     *
     * @param context       当前上下文对象
     * @param exceptionCode 异常编号
     * @param throwable     异常堆栈
     * @param exceptionArg1 扩展字段1
     * @param exceptionArg2 扩展字段2
     * @param exceptionArgs 异常附加参数
     */
    public static void reportError(Context context,
                                   String exceptionCode,
                                   Throwable throwable,
                                   String exceptionArg1,
                                   String exceptionArg2,
                                   Map<String, Object> exceptionArgs) {
        reportError(context, "FZ_ERROR_CODE", exceptionCode, throwable, exceptionArg1, exceptionArg2, exceptionArgs);
    }

    /**
     * 上报一个异常到服务端
     *
     * @param context               当前上下文对象
     * @param customizeBusinessType 自定义异常两级归类
     * @param exceptionCode         异常编号(举例#XXXXX)
     * @param exceptionDetail       内容类型的聚合标签
     * @param exceptionArg1         扩展字段1
     * @param exceptionArg2         扩展字段2
     * @param exceptionArgs         异常附加参数
     */
    public static void reportErrorByContent(Context context,
                                            String customizeBusinessType,
                                            String exceptionCode,
                                            String exceptionDetail,
                                            String exceptionArg1,
                                            String exceptionArg2,
                                            Map<String, Object> exceptionArgs) {
        Log.e("TLog", "reportError:" + exceptionCode);
        AdapterExceptionModule aimMapExceptionModule = new AdapterExceptionModule();
        // 用户自定义的异常二级细分分类(举例#XXXXX)
        aimMapExceptionModule.customizeBusinessType = customizeBusinessType;

        aimMapExceptionModule.aggregationType = com.alibaba.motu.crashreportadapter.module.AggregationType.CONTENT;

        // 上报的异常编号(举例#XXXXX)
        aimMapExceptionModule.exceptionCode = exceptionCode;

        // 内容类型的聚合标签(举例#XXXXX)
        aimMapExceptionModule.exceptionDetail = exceptionDetail;

        // 线程
        aimMapExceptionModule.thread = Thread.currentThread();

        // 扩展字段1
        aimMapExceptionModule.exceptionArg1 = exceptionArg1;

        // 扩展字段2
        aimMapExceptionModule.exceptionArg2 = exceptionArg2;

        // 扩展字段3 --- 页面栈
        aimMapExceptionModule.exceptionArg3 = getPageStack();
        aimMapExceptionModule.exceptionArgs = exceptionArgs;

        MotuReportAdapteHandler openReportHandler = new MotuReportAdapteHandler();
        openReportHandler.adapter(context, aimMapExceptionModule);
    }

    /**
     * 上报一个异常到服务端
     *
     * @param context                 当前上下文对象
     * @param customizeBusinessType   自定义异常两级归类
     * @param exceptionCode           异常编号(举例#XXXXX)
     * @param throwable               异常堆栈
     * @param exceptionAggregationTag 聚合标签
     * @param exceptionMsg            异常信息(举例#Exception#Ext)
     * @param exceptionArgs           异常附加参数
     */
    public static void reportError(Context context,
                                   String customizeBusinessType,
                                   String exceptionCode,
                                   Throwable throwable,
                                   String exceptionAggregationTag,
                                   String exceptionMsg,
                                   Map<String, Object> exceptionArgs) {
        Log.e("TLog", "reportError:" + exceptionCode, throwable);
        AdapterExceptionModule aimMapExceptionModule = new AdapterExceptionModule();
        // 用户自定义的异常二级细分分类(举例#XXXXX)
        aimMapExceptionModule.customizeBusinessType = customizeBusinessType;

        aimMapExceptionModule.aggregationType = AggregationType.STACK;

        // 上报的异常编号(举例#XXXXX)
        aimMapExceptionModule.exceptionCode = exceptionCode;

        // 异常堆栈
        aimMapExceptionModule.throwable = throwable;

        // 线程
        aimMapExceptionModule.thread = Thread.currentThread();

        // 扩展字段1 --- 聚合标签2
        aimMapExceptionModule.exceptionArg1 = exceptionAggregationTag;

        // 扩展字段2 --- 异常信息
        aimMapExceptionModule.exceptionArg2 = exceptionMsg;

        // 扩展字段3 --- 页面栈
        aimMapExceptionModule.exceptionArg3 = getPageStack();
        aimMapExceptionModule.exceptionArgs = exceptionArgs;

        MotuReportAdapteHandler openReportHandler = new MotuReportAdapteHandler();
        openReportHandler.adapter(context, aimMapExceptionModule);
    }

    /**
     * Reversing onto a second stack makes the bottom entry print first, e.g. pages A then B give
     * "Page Stack: -> A -> B". The clone keeps the shared stack unchanged.
     */
    private static String getPageStack() {
        Stack stackCopy = (Stack) RunningPageStack.getPageStack().clone();
        Stack temStack = new Stack<>();
        StringBuilder stringBuilder = new StringBuilder("Page Stack:");
        while (stackCopy.size() > 0) {
            temStack.push(stackCopy.pop());
        }

        while (temStack.size() > 0) {
            stringBuilder.append(" -> ");
            stringBuilder.append((String) temStack.pop());
        }
        stringBuilder.append("\n");
        return stringBuilder.toString();
    }

    private static void trackErrorCode(String classtag, String msg, Throwable tr) {
        try {
            StackTraceElement[] elements = tr.getStackTrace();
            // Index 1 is the frame below the one that created tr; frames of this class are
            // skipped, so an exception made in e(module, classtag, msg) records the caller
            // outside TLog. A trace with fewer than two frames throws and is only logged.
            int index = 1;
            while (index < elements.length - 1
                    && TLog.class.getName().equals(elements[index].getClassName())) {
                index++;
            }
            StackTraceElement element = elements[index];
            StringBuilder sb = new StringBuilder();
            sb.append(element.getClassName())
                    .append(".")
                    .append(element.getMethodName());
            reportError(StaticContext.context(), sb.toString(), tr,
                    classtag, msg, null);
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * 打印Info日志
     *
     * @param classtag
     * @param msg
     */
    public static void i(String classtag, String msg) {
        i(sDefaultModule, classtag, msg);
    }

    /**
     * 打印Info日志
     *
     * @param module   模块名称
     * @param classtag 日志tag
     * @param msg      日志内容
     */
    public static void i(String module, String classtag, String msg) {
        com.taobao.tao.log.TLog.logi(module, classtag, msg);
        if (sCallBack != null) {
            sCallBack.onCall(LogLevel.I, module, classtag, msg);
        }
    }

    /**
     * 打印Verbose日志
     *
     * @param classtag
     * @param msg
     */
    public static void v(String classtag, String msg) {
        v(sDefaultModule, classtag, msg);
    }

    /**
     * 打印Verbose日志
     *
     * @param module   模块名称
     * @param classtag 日志tag
     * @param msg      日志内容
     */
    public static void v(String module, String classtag, String msg) {
        com.taobao.tao.log.TLog.logv(module, classtag, msg);
        if (sCallBack != null) {
            sCallBack.onCall(LogLevel.V, module, classtag, msg);
        }
    }

    /**
     * 打印warn日志
     * @param classtag
     * @param msg
     */

    public static void w(String classtag, String msg) {
        w(sDefaultModule, classtag, msg);
    }

    /**
     * 打印warn日志
     *
     * @param classtag
     * @param msg
     */
    public static void w(String module, String classtag, String msg) {
        com.taobao.tao.log.TLog.logw(module, classtag, msg);
        if (sCallBack != null) {
            sCallBack.onCall(LogLevel.W, module, classtag, msg);
        }
    }

    public static void w(String classtag, Throwable tr) {
        com.taobao.tao.log.TLog.logw(classtag, "", tr);
        if (sCallBack != null) {
            sCallBack.onCallWithThrowable(LogLevel.W, sDefaultModule, classtag, "", tr);
        }
    }

    public static void w(String classtag, String msg, Throwable tr) {
        if (tr != null) {
            // getExceptionMsg returns null when tr has no message, so the logged text can be null.
            com.taobao.tao.log.TLog.logw(classtag, msg, getExceptionMsg("", tr));
            if (sCallBack != null) {
                // Arguments here are shifted: classtag goes in as module and msg as tag.
                sCallBack.onCallWithThrowable(LogLevel.W, classtag, msg, "", tr);
            }
        } else {
            if (null == msg) {
                msg = "";
            }
            // With no throwable, msg is logged as the message and classtag as the module, with an
            // empty tag.
            w(classtag, "", msg);
        }
    }

    /**
     * set callback when log-info was switched
     *
     * @param callBack TLogCallBack
     */
    public static void setCallBack(TLogCallBack callBack) {
        // A null callback is ignored, so once set the callback cannot be cleared.
        if (callBack != null) {
            sCallBack = callBack;
        }
    }

    /**
     * Handy function to get a loggable stack trace from a Throwable
     *
     * @param msg prefix written before the exception class
     * @param tr  An exception to log
     * @return null when tr is null or has no message
     */
    private static String getExceptionMsg(String msg, Throwable tr) {
        if (tr == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // Print prefix, exception class and message
        String causeMSG = tr.getMessage();
        String causeClass = tr.getClass().getName();
        sb.append("\t").append(msg + "\t").append(causeClass).append("  ").append(causeMSG).append("\r\n");

        // The actual stack trace
        StackTraceElement[] elements = tr.getStackTrace();

        // The message check comes after the header is built, so a throwable without a message
        // yields null rather than a header-only trace.
        if (causeMSG == null || causeMSG.length() == 0) {
            return null;
        }

        for (int i = 0; i < elements.length; i++) {
            sb.append("\tat  ").append(elements[i]).append("\r\n");
        }
        return sb.toString();
    }
}
