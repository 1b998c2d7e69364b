package mivevan.android.navbar.search.searchbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixThemeSearchBarTest {

    /** The select-city color that the caller sets colors the city text. */
    @Test
    public void selectCityColorColorsTheCityText() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixThemeSearchBar bar = new ZenvelixThemeSearchBar(activity);
        activity.setContentView(bar);
        bar.setSelectCityName("Hangzhou");
        bar.setSelectCityColor("#FF0000");
        assertEquals(Color.RED, bar.getSelectCityTitleView().getCurrentTextColor());
    }
}
