/*
 * Passes launch events and errors to a pluggable Reporter through one process-wide instance,
 * created lazily by the holder idiom. Without a reporter, both calls do nothing.
 */
package mivevan.android.launchman;

public class LaunchmanReporter {
    private Reporter reporter;

    public interface Reporter {
        void onError(String errorMsg, Throwable throwable);

        void onEvent(String eventName, Object... value);
    }

    private static class Holder {
        private static final LaunchmanReporter instance = new LaunchmanReporter();

        private Holder() {
        }
    }

    public static LaunchmanReporter getInstance() {
        return Holder.instance;
    }

    private LaunchmanReporter() {
    }

    public void error(String msg, Throwable throwable) {
        if (reporter != null) {
            try {
                reporter.onError(msg, throwable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exceptions from the reporter are logged and swallowed, so a failing reporter does not
     * interrupt the launch flow.
     */
    public void event(String msg, Object... val) {
         if (reporter != null) {
            try {
                reporter.onEvent(msg, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void setReporter(Reporter reporter) {
        this.reporter = reporter;
    }
}
