/*
 * Hands out one shared Timer, which the holder class creates on the first getTimer call.
 */
package com.efs.tracing.util;

import java.util.Timer;

public class TimerUtil {
    public static Timer getTimer() {
        return TimerUtil.TimerHolder.timer;
    }

    //1.创建静态内部类来包装类的对象实例
    private static final class TimerHolder {
        static final Timer timer = new Timer();
    }
}
