package mivevan.android.launchman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The launch framework that GetIt hands out runs a group's tasks only after the tasks they
 * require, and reports each finished task to its tracker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchmanTest {
    /**
     * The list is synchronized because tasks can add to it from worker threads.
     */
    static final List<String> ran = Collections.synchronizedList(new ArrayList<String>());

    public static class First implements InitTask {
        @Override
        public void execute(Context context) {
            try {
                // First runs slowest. If Second did not wait for its require, it would finish
                // first and the order check would fail.
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            ran.add("First");
        }
    }

    public static class Second implements InitTask {
        @Override
        public void execute(Context context) {
            ran.add("Second");
        }
    }

    public static class Third implements InitTask {
        @Override
        public void execute(Context context) {
            ran.add("Third");
        }
    }

    static class Group extends TaskGroup {
        @Override
        public void initTasks() {
            // Tasks are added in reverse order, so the order in which they run comes only from the
            // requires.
            addTask(new Task("Third").setClassName(Third.class.getName()).setRequire("Second"));
            addTask(new Task("Second").setClassName(Second.class.getName()).setRequire("First"));
            addTask(new Task("First").setClassName(First.class.getName()));
        }
    }

    @Test
    public void tasksRunAfterTheirRequiresAndReachTheTracker() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        // The tracker can report from a worker thread, so this list is synchronized too.
        final List<Object> reported = Collections.synchronizedList(new ArrayList<>());
        LaunchmanApi launchman = GetIt.get(LaunchmanApi.class);
        launchman.init(app)
                .setCoreTaskGroup(new Group())
                .setTracker(new LaunchmanApi.Tracker() {
                    @Override
                    public void onFinish(Map<String, Object> map) {
                    }

                    @Override
                    public void onTaskDone(Map<String, Object> map) {
                        reported.add(map.get("taskName"));
                    }
                })
                .start(app);
        // Polls for up to 100 × 20 ms = 2 s. Each pass idles the main looper so that work posted
        // to it runs. The loop stops once all three tasks are reported.
        for (int i = 0; i < 100 && reported.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both lists must give the require order; the tracker hears each task in the order it
        // finished.
        assertEquals(List.of("First", "Second", "Third"), ran);
        assertEquals(List.of("First", "Second", "Third"), reported);
    }
}
