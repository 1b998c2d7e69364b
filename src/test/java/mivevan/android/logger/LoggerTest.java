package mivevan.android.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.inittask.MainBlockTaskGroup;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launchman.inittask.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The Logger that GetIt hands out writes through the log set up by the main block group's logger
 * task: debug lines and above by default, verbose ones too once the environment's printLog debug
 * config is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    @Test
    public void printLogDebugConfigTurnsOnVerboseLines() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        Logger logger = GetIt.get(Logger.class);
        Environment environment = GetIt.get(Environment.class);

        // The logger task runs with the default config first, so only debug lines and above are
        // written.
        runLoggerTask(app);
        logger.v("LoggerTest", "verbose-1");
        logger.e("LoggerTest", "failed", new IllegalStateException("boom"));
        List<String> lines = lines();
        // The single line is the error; verbose-1 was dropped.
        assertEquals(1, lines.size());
        // The error line is the message followed by the exception's text.
        assertTrue(lines.get(0), lines.get(0).startsWith("failed") && lines.get(0).contains("IllegalStateException: boom"));

        // The debug config is set before the task runs again, because the log is set up when the
        // task runs.
        environment.setDebugConfig("printLog", "true");
        assertEquals("true", environment.getDebugConfig("printLog"));
        runLoggerTask(app);
        logger.v("LoggerTest", "verbose-2");
        assertTrue(lines().contains("verbose-2"));
    }

    private static void runLoggerTask(Application app) {
        MainBlockTaskGroup group = new MainBlockTaskGroup();
        group.initTasks();
        // getCacheTasks is keyed by task name.
        Task task = group.getCacheTasks().get("InitLoggerBtripTask");
        task.run(app);
        // task.error serves as the failure message.
        assertTrue(task.error, task.succ);
    }

    private static List<String> lines() {
        List<String> lines = new ArrayList<>();
        // ShadowLog keeps lines per tag, so only this test's tag is read.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LoggerTest")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
