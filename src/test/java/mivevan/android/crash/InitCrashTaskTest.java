package mivevan.android.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.motu.tbrest.SendService;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.MainCoreTaskGroup;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launchman.inittask.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitCrashTaskTest {
    /** The start's core group runs InitCrashTask: with the manifest's motu_host it succeeds and the sender has that host. */
    @Test
    public void theStartsCrashTaskSucceedsWithTheManifestsHost() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        MainCoreTaskGroup core = new MainCoreTaskGroup();
        core.initTasks();
        // Looked up by name in the group's cache; a renamed task gives null here.
        Task crash = core.getCacheTasks().get("InitCrashTask");
        crash.run(app);
        // The task's own error is the failure message.
        assertTrue(crash.error, crash.succ);
        // The host is expected to come from the test manifest's motu_host.
        assertEquals("127.0.0.1", SendService.getInstance().host);
    }
}
