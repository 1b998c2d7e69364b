package mivevan.android.launcher.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.ServiceLoader;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.LauncherActivity;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launchman.LaunchJumper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A smart-banner link opens the manifest's SchemeActivity, which hands the link's page to the
 * launcher; the launch jumper that the start asks then opens that page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemeActivityTest {

    /**
     * The link is built the way a browser hands it over, so this checks the manifest filter as
     * well as the activity.
     */
    @Test
    public void smartBannerLinkReachesItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        // The page link is encoded so that its own "://" stays inside the url value. Uri.encode
        // turns ':' into %3A and '/' into %2F.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alibtrip://smartbanner?url=" + Uri.encode("zenvelix://alibtrip_commonui_photopicker")));
        // An intent with BROWSABLE only matches filters that declare it, so SchemeActivity has to
        // be open to browser links.
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> screens = app.getPackageManager().queryIntentActivities(link, 0);
        assertEquals(SchemeActivity.class.getName(), screens.get(0).activityInfo.name);

        // setup() runs create, start and resume, so the hand-off to the launcher has already
        // happened.
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        Intent launch = shadowOf(scheme).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(JSON.parseObject(launch.getStringExtra(IntentParser.SMART_TAG)).getBooleanValue("smart_scheme"));
        assertTrue(scheme.isFinishing());

        // The launcher is only built, not created; the jumpers need nothing but its intent.
        Activity launcher = Robolectric.buildActivity(Activity.class, launch).get();
        boolean jumped = false;
        // Every LaunchJumper is asked. Because |= still calls jump() after one has answered true,
        // any one of them may take the page.
        for (LaunchJumper jumper : ServiceLoader.load(LaunchJumper.class)) {
            jumped |= jumper.jump(launcher);
        }
        assertTrue(jumped);
        Intent page = shadowOf(launcher).getNextStartedActivity();
        assertEquals("mivevan.android.launcher.btrip.old_commonui.photoselect.ui.ZenvelixPhotoSelectActivity",
                page.getComponent().getClassName());
    }
}
