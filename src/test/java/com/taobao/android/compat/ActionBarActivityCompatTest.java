package com.taobao.android.compat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The compat screen (declared in the manifest) starts, shows, and tells that it is destroyed
 * once it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionBarActivityCompatTest {
    @Test
    public void reportsDestroyedOnlyAfterDestroy() {
        ActivityController<ActionBarActivityCompat> controller =
                Robolectric.buildActivity(ActionBarActivityCompat.class).setup();
        ActionBarActivityCompat page = controller.get();
        assertFalse(page.isDestroyed());
        // Pause and stop come before destroy, in the order of a real lifecycle.
        controller.pause().stop().destroy();
        assertTrue(page.isDestroyed());
    }
}
