package mivevan.android.uikit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.taobao.btrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixErrorViewTest {

    /** A view declared in XML with no title or subtitle shows the ones that code sets later. */
    @Test
    public void aTitleAndSubtitleSetFromCodeShowOnAViewDeclaredWithoutThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixErrorView view = new ZenvelixErrorView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.fev_type, "2").build());

        view.setTitle("Network unavailable");
        view.setSubtitle("Check your connection and try again");

        assertEquals(View.VISIBLE, view.tvTitle.getVisibility());
        assertEquals(View.VISIBLE, view.tvSubtitle.getVisibility());
    }
}
