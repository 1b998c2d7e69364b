package mivevan.android.navbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.navbar.base.tab.ITabText;
import mivevan.android.uikit.OnSingleClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class NavgationbarViewTest {
    private Activity activity;
    private NavgationbarView bar;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void showBar() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new NavgationbarView(activity);
        activity.setContentView(bar);
        // A page turns the status bar on or off first; this binds the bar's views.
        bar.setStatusBarEnable(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view or the nearest ancestor that listens for clicks. */
    private static void click(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** A finger tap on the view's place in the window, as the screen delivers it. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = activity.getWindow().getDecorView();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + 1, at[1] + 1, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private OnSingleClickListener record(final String name) {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                clicks.add(name);
            }
        };
    }

    @Test
    public void showsTitleAndButtonsAndClicksReachTheirListeners() {
        bar.setTitle("Orders", "Today");
        bar.setLeftItem("Back");
        bar.setRightItem("Share");
        bar.setLeftItemClickListener(record("left"));
        bar.setRightItemClickListener(record("right"));

        assertNotNull(findText(bar, "Orders"));
        assertNotNull(findText(bar, "Today"));
        click(findText(bar, "Back"));
        click(findText(bar, "Share"));

        assertEquals("[left, right]", clicks.toString());
    }

    @Test
    public void aLeftItemTurnedOffIgnoresTaps() {
        bar.setLeftItem("Back");
        bar.setLeftItemClickListener(record("left"));
        bar.setLeftClickEnable(false);
        shadowOf(Looper.getMainLooper()).idle();

        tap(findText(bar, "Back"));

        assertEquals("[]", clicks.toString());
    }

    @Test
    public void moreMenuShowsItsItemsAndReportsTheChosenOne() {
        bar.addNavigationItem(new NavigationPopupItem("Help", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("Help");
            }
        }));
        bar.setOnNavItemListener(new OnItemOnClickListener() {
            @Override
            public void onItemClick(NavigationPopupItem item, int index) {
                clicks.add(item.mTitle + "@" + index);
            }
        });

        bar.showMenu();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        int help = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("Help".contentEquals(((NavigationPopupItem) list.getItemAtPosition(i)).mTitle)) {
                help = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(help, null, list), help, help);

        assertEquals("[Help, Help@" + help + "]", clicks.toString());
    }

    /** The page's pager, whose adapter names its tabs, as the pages that set a tab bar do. */
    public static class Pages extends PagerAdapter implements ITabText {
        private final String[] titles;

        public Pages(String... titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public String getTabText(int position) {
            return titles[position];
        }

        @Override
        public boolean showReadPoint(int position) {
            return false;
        }
    }

    @Test
    public void tabsShowThePagesTitlesAndATapTurnsThePage() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new Pages("Hotels", "Flights"));
        // the new-style bar, which pages with tabs ask for (the default bar has no tab slot)
        bar.setRenderNew(true);
        bar.setStatusBarEnable(false);
        bar.setTabComponent(false, pager);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(findText(bar, "Hotels"));
        click(findText(bar, "Flights"));
        assertEquals(1, pager.getCurrentItem());
    }

    /** Asking for the message box a second time gives the box the bar shows. */
    @Test
    public void askingForTheMessageBoxAgainGivesTheOneOnTheBar() {
        bar.setRenderNew(true);
        bar.setStatusBarEnable(false);
        bar.showMsgBox();
        shadowOf(Looper.getMainLooper()).idle();

        View box = bar.showMsgBox().getView();
        while (box != null && box != bar) {
            box = box.getParent() instanceof View ? (View) box.getParent() : null;
        }
        assertEquals(bar, box);
    }

    /** A bar taken off the screen and put back still passes its state to the buttons it shows. */
    @Test
    public void aBarPutBackOnTheScreenStillTurnsItsButtonsWhite() {
        bar.setRenderNew(true);
        bar.setStatusBarEnable(false);
        bar.setRightItem("Go");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup parent = (ViewGroup) bar.getParent();
        parent.removeView(bar);
        parent.addView(bar);

        bar.enableTransparentWhite(true);

        assertEquals(Color.WHITE, findText(bar, "Go").getCurrentTextColor());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
