package mivevan.android.uikit.bottomtabbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mivevan.android.uikit.bottomtabbar.badge.BadgePointItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Tab switching and badges of BottomTabBar, checked inside a real activity so the tabs are laid
 * out and clickable.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class BottomTabBarTest {

    @Test
    public void clickSwitchesTabAndNumberBadgeShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomTabBar bar = new BottomTabBar(activity);
        final List<String> events = new ArrayList<>();
        BadgePointItem badge = new BadgePointItem();
        // Only the second tab gets a badge, so the first tab's badge view must stay GONE while
        // this NUM badge shows its text "3".
        badge.setPointTpye(BadgePointItem.PointType.NUM);
        badge.setText("3");
        bar.addItem(new BottomTabBarItem(new ColorDrawable(Color.RED), "Home"))
                .addItem(new BottomTabBarItem(new ColorDrawable(Color.BLUE), "Mine").setBadgePointItem(badge))
                .setTabSelectedListener(new BottomTabBar.OnTabSelectedListener() {
                    @Override
                    public void onTabPreSelected(int position) {
                    }

                    @Override
                    public void onTabReselected(int position) {
                        events.add("reselected " + position);
                    }

                    @Override
                    public void onTabSelected(int position) {
                        events.add("selected " + position);
                    }

                    @Override
                    public void onTabUnselected(int position) {
                        events.add("unselected " + position);
                    }
                })
                .setFirstSelectedPosition(0)
                .initialise();
        activity.setContentView(bar);

        // The first click moves the selection from 0 to 1 ("unselected 0", "selected 1"). The
        // second click, on the same tab, only reselects it and leaves the position at 1.
        bar.getBottomTabBarTab(1).performClick();
        bar.getBottomTabBarTab(1).performClick();

        assertEquals(1, bar.getCurrentSelectedPosition());
        // onTabPreSelected records nothing, so this is the full order of the other three
        // callbacks.
        assertEquals("[selected 0, unselected 0, selected 1, reselected 1]", events.toString());
        BottomTabBarTab mine = bar.getBottomTabBarTab(1);
        assertEquals(View.VISIBLE, mine.mBadgePointView.getVisibility());
        assertEquals("3", mine.mBadgePointView.getText().toString());
        assertEquals(View.GONE, bar.getBottomTabBarTab(0).mBadgePointView.getVisibility());
    }
}
