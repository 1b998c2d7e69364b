package mivevan.android.unicorn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.unicorn.webview.TripJsContext;
import mivevan.android.unicorn.webview.TripWebview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static mivevan.android.navbar.NavgationbarViewTest.findText;
import static org.robolectric.Shadows.shadowOf;

/**
 * The act_webview container: its header layout, title, right button and the url it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ActWebviewActivityTest {

    @Before
    public void startServices() {
        // Each test starts the program services before the activity is built.
        ProgramServices.start();
    }

    /** zenvelix://act_webview?url=... shows the page fragment with its title bar and loads the url. */
    @Test
    public void opensThePageWithItsTitleBar() {
        String url = "https://m.example.com/act.html?title=Hello";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://act_webview")).putExtra("url", url);
        ActWebviewActivity activity = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().visible().get();
        // Idle the main looper so the posted work that adds the fragment and loads the url has run
        // before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        BaseWebviewFragment fragment = (BaseWebviewFragment) activity.getCurrentFragment();
        TripWebview webView = fragment.getWebView();
        assertNotNull(webView);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.webview_general_header).getVisibility());
        // The core view's shadow records the last url loaded, so this checks the url went in
        // unchanged.
        assertEquals(url, shadowOf(webView.getCoreView()).getLastLoadedUrl());
        // the classic bar (the default) shows the url's title in its own text view
        assertTrue(showsText(fragment.getView().findViewById(R.id.webview_general_header), "Hello"));
    }

    /**
     * The header's back and more icons each fit their box on one line, and the title's text lies
     * between them: a long title keeps one line and ends in an ellipsis.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theHeaderShowsItsTitleClearOfItsButtons() {
        // Too long for a 360dp header between the two icons, so it has to be cut with an ellipsis.
        String longTitle = "Quarterly business travel expense report for the east region";
        // Encoded so the spaces stay inside the title parameter. The header shows it decoded,
        // which is how findText finds it below.
        String url = "https://m.example.com/act.html?title=" + Uri.encode(longTitle);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://act_webview")).putExtra("url", url);
        ActWebviewActivity activity = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View header = ((BaseWebviewFragment) activity.getCurrentFragment()).getView().findViewById(R.id.webview_general_header);

        // The back and more icons are text views whose text is these string resources.
        TextView back = findText(header, activity.getString(R.string.icon_fanhuijiantou));
        TextView more = findText(header, activity.getString(R.string.icon_gengduo));
        TextView title = findText(header, longTitle);
        int[] backText = textSpan(back);
        int[] moreText = textSpan(more);
        int[] titleText = textSpan(title);
        // Left to right, back's text ends at or before the title's text starts, and the title's
        // ends at or before more's starts.
        assertTrue(backText[1] <= titleText[0] && titleText[1] <= moreText[0]);
        assertTrue(title.getLayout().getEllipsisCount(0) > 0);
    }

    /** A right icon the page sets (set_webview_right_button) sits in the bar's right corner clear of the title, and a tap there calls the page back. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void thePagesRightIconSitsInItsCornerAndCallsThePageBack() throws Exception {
        // Committed before the activity is built, so the container starts with h5UrlAuthCheck
        // false.
        StaticContext.context().getSharedPreferences("h5inspector", Context.MODE_PRIVATE).edit().putBoolean("h5UrlAuthCheck", false).commit();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://act_webview")).putExtra("url", "https://m.example.com/act.html?title=Hello");
        ActWebviewActivity activity = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BaseWebviewFragment fragment = (BaseWebviewFragment) activity.getCurrentFragment();
        View header = fragment.getView().findViewById(R.id.webview_general_header);
        // Sets the right button as the page would, through the JS context. The icon's image loads
        // after this call returns.
        new TripJsContext(fragment.getWebView()).alitripNativeCall("bridge://set_webview_right_button",
                "{\"items\":[{\"img\":\"https://m.example.com/help.png\",\"click_callback\":\"onHelp\"}]}");
        ViewGroup slot = header.findViewById(R.id.layout_nav_item_right);
        // Up to 100 rounds (about 3 s) until the slot has a child laid out with a nonzero width,
        // since the icon is added and measured later.
        for (int i = 0; i < 100 && (slot.getChildCount() == 0 || slot.getChildAt(0).getWidth() == 0); i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        View icon = slot.getChildAt(0);
        int[] at = new int[2];
        icon.getLocationOnScreen(at);
        // On failure the message shows the icon's x and width.
        assertTrue(at[0] + "+" + icon.getWidth(), at[0] >= textSpan(findText(header, "Hello"))[1]);
        // The icon's right edge is flush with the header's: x + width == header width.
        assertEquals(header.getWidth(), at[0] + icon.getWidth());
        // A down and up 10 px in from the header's right edge at mid-height land on the icon. They
        // are dispatched to the header so the touch must pass through the bar's own layout.
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, header.getWidth() - 10, header.getHeight() / 2f, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, header.getWidth() - 10, header.getHeight() / 2f, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The tap runs the page's click_callback, onHelp.
        assertTrue(shadowOf(fragment.getWebView().getCoreView()).getLastEvaluatedJavascript().contains("onHelp"));
    }

    /** Where the view's one line of text starts and ends on the screen; the text must fit its box. */
    private static int[] textSpan(TextView view) {
        assertTrue(view.isShown());
        Layout layout = view.getLayout();
        assertEquals(1, layout.getLineCount());
        // Compound padding covers both the padding and any drawables. A line wider than what is
        // left would be clipped, not fit its box.
        assertTrue(layout.getLineWidth(0) <= view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight());
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int left = at[0] + view.getCompoundPaddingLeft();
        // Floor the left and ceil the right so the span covers every pixel the text touches. For
        // example, a line from 12.4 to 80.6 with text starting at screen x 100 gives 112 to 181.
        return new int[]{left + (int) Math.floor(layout.getLineLeft(0)), left + (int) Math.ceil(layout.getLineRight(0))};
    }


    /**
     * True when some TextView at or below view shows exactly text and isShown, meaning it and all
     * its ancestors are visible and attached.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
