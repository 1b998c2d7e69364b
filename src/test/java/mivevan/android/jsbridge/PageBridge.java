package mivevan.android.jsbridge;

import mivevan.android.launcher.inittask.task.ProgramServices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.inittask.task.InitGetitTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A page's view of the JS bridge for tests: the bridge GetIt hands out, with the plugins that
 * InitGetitTask registers, set up on an activity showing a web page.
 */
public class PageBridge {
    public final Activity page;
    private final SimpleJsBridge bridge;

    /**
     * The application is attached and the program's services started before GetIt is asked for the
     * bridge. The page activity is fully set up before the bridge is given it.
     */
    public PageBridge() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        page = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.test/page.html"))).setup().get();
        bridge = GetIt.get(SimpleJsBridge.class);
        bridge.setup(page);
    }

    /** Calls a bridge method by name; returns {success result, error result}, one of them set. */
    public String[] call(String method, String params) throws InterruptedException {
        // Slot 0 holds the success answer and slot 1 the error answer. Whichever callback runs
        // first counts the latch down.
        final String[] result = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        bridge.call(method, JSON.parseObject(params),
                r -> { result[0] = r; done.countDown(); },
                r -> { result[1] = r; done.countDown(); });
        // The main looper is idled between waits so that answers posted to it can run. The wait is
        // at most 750 rounds of 20 ms, about 15 seconds; after that the array is returned with
        // both slots possibly null.
        for (int i = 0; i < 750 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(20, TimeUnit.MILLISECONDS);
        }
        return result;
    }

    /** Hands the events that the page's handlers fire (name, data) to the given callback. */
    public void onEvent(JsEventCallback callback) {
        bridge.setJsEventCallback(callback);
    }

    /** Calls a bridge method by name without waiting: {success, error} fill in when it answers (e.g. after a dialog click). */
    public String[] start(String method, String params) {
        final String[] result = new String[2];
        // Nothing waits here beyond one idle. Answers that come later, from a background thread or
        // a dialog click, are written into the returned array, which callers poll.
        bridge.call(method, JSON.parseObject(params), r -> result[0] = r, r -> result[1] = r);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** Hands the page's activity result to the bridge, as the web page's host does. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The looper is idled so that work the result posts has run before the caller checks.
        bridge.onActivityResult(requestCode, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
