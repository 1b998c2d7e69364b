// Stand-in for the WindVane SDK's ILog (android.taobao.windvane.util.log): the log sink the app
// gives the container.
package android.taobao.windvane.util.log;

public interface ILog {
    void log(int level, String tag, String msg);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable throwable);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable throwable);

    void v(String tag, String msg);

    void v(String tag, String msg, Throwable throwable);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable throwable);

    boolean isLogLevelEnabled(int level);
}
