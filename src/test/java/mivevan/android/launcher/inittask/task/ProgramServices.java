package mivevan.android.launcher.inittask.task;

import mivevan.android.getit.internal.ServiceRegistry;
import mivevan.android.router.intentfilter.RouterIntentFilter;

/**
 * The app registers its services once a process; tests share one JVM, so they register them
 * through here, once, instead of calling InitGetitTask.init() again (which would double every
 * router filter and bridge plugin).
 */
public final class ProgramServices {

    private ProgramServices() {
    }

    public static synchronized void start() {
        // An empty list of router filters means init has not run in this JVM; synchronized so two
        // callers cannot both see it empty and both call init.
        if (ServiceRegistry.get(RouterIntentFilter.class).isEmpty()) {
            InitGetitTask.init();
        }
    }
}
