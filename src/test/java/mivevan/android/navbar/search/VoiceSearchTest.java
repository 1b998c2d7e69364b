package mivevan.android.navbar.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.idst.nls.NlsClient;

import java.util.concurrent.TimeUnit;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.search.voicesearch.VoiceSearchControl;
import mivevan.android.navbar.search.voicesearch.ZenvelixAudioActionButton;
import mivevan.android.navbar.search.searchbar.ZenvelixSearchBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoiceSearchTest {

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The voice icon opens the voice panel; holding and releasing its button puts the heard text in the bar. */
    @Test
    public void voicePanelOpensAndReturnsTheSpokenText() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IZenvelixSearchComponent search = ComponentFactory.createSearchComponent(activity);
        search.setVoiceEnable(true);
        activity.setContentView(search.getView());
        shadowOf(Looper.getMainLooper()).idle();

        ((ZenvelixSearchBar) search.getView()).getRightIcon().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        View button = find(decor, ZenvelixAudioActionButton.class);
        assertNotNull("voice panel shown", button);

        NlsClient.speak("hotels in Hangzhou");
        // While recording, the ripple runs an endless animation (an AnimationSet whose parts
        // repeat forever). Robolectric's unpaused choreographer moves the clock on at every frame
        // that asks for the next one, so the looper never goes idle and idleFor never returns;
        // paused, frames come every frame delay and idleFor stops at its time.
        ShadowChoreographer.setPaused(true);
        touch(button, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // The button tells a press from a tap by the wall clock (System.currentTimeMillis), which
        // the looper clock does not move: hold it for real.
        try {
            Thread.sleep(900);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        touch(button, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals("hotels in Hangzhou", search.getInputEditText().getText().toString());
        assertEquals(null, find(decor, ZenvelixAudioActionButton.class));
    }

    /** Opens the voice panel from the bar's voice icon, as the first test does. */
    private static View openVoicePanel(Activity activity, IZenvelixSearchComponent search) {
        search.setVoiceEnable(true);
        activity.setContentView(search.getView());
        shadowOf(Looper.getMainLooper()).idle();
        ((ZenvelixSearchBar) search.getView()).getRightIcon().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return find(activity.getWindow().getDecorView(), ZenvelixAudioActionButton.class);
    }

    /** A press that a scrolling parent takes over (a cancel, not a release) ends like a cancelled release. */
    @Test
    public void aPressTakenOverByAParentEndsThePress() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixAudioActionButton button = (ZenvelixAudioActionButton) openVoicePanel(activity, ComponentFactory.createSearchComponent(activity));
        assertNotNull("voice panel shown", button);

        ShadowChoreographer.setPaused(true);
        touch(button, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(button.isPressing());
        touch(button, MotionEvent.ACTION_CANCEL);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertFalse(button.isPressing());
    }

    /** Leaving the page while the voice panel is open stops its network watch, which holds the page. */
    @Test
    public void closingThePageWithThePanelOpenStopsItsNetworkWatch() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        assertNotNull("voice panel shown", openVoicePanel(page.get(), ComponentFactory.createSearchComponent(page.get())));
        assertEquals(1, networkWatches());

        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, networkWatches());
    }

    private static int networkWatches() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)
                    && wrapper.broadcastReceiver.getClass().getName().startsWith(VoiceSearchControl.class.getName())) {
                count++;
            }
        }
        return count;
    }
}
