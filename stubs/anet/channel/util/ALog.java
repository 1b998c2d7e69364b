// Stand-in for the network SDK's log switchboard: level, print flag and the log sink.
package anet.channel.util;

public class ALog {
    public interface ILog {
        void d(String tag, String msg);

        void e(String tag, String msg, Throwable t);
    }

    private static volatile int level = 1;
    private static volatile boolean printLog;
    private static volatile boolean useTlog = true;
    private static volatile ILog log;

    public static void setLevel(int l) {
        level = l;
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    public static void setLog(ILog l) {
        log = l;
    }

    public static boolean isPrintLog() {
        return printLog;
    }
}
