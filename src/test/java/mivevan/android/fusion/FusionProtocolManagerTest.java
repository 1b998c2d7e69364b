package mivevan.android.fusion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.btrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FusionProtocolManagerTest {

    @Test
    public void fusionUrlsBecomeMessagesAndOtherUrlsDoNot() {
        // As BrowseHistoryUtils.convertPageToUrl writes them: the JSON params URL-encoded.
        FusionMessage page = FusionProtocolManager.parseURL(
                "page://hotel_detail?params=%7B%22shid%22%3A%2212%22%2C%22anime_type%22%3A1%7D");
        assertEquals(FusionMessage.SCHEME.Page, page.getScheme());
        assertEquals("hotel_detail", page.getActor());
        assertEquals("12", page.getParam("shid"));
        // Once decoded, params is {"shid":"12","anime_type":1}: shid comes back as a string and
        // anime_type as a number.
        assertEquals(1, page.getParam("anime_type"));

        FusionMessage flutter = FusionProtocolManager.parseURL("page://flutter_view/fshare/home?from=share");
        assertEquals("flutter_view/fshare/home", flutter.getActor());
        assertEquals("share", flutter.getParam("from"));

        FusionMessage service = FusionProtocolManager.parseURL("native://dbService/getValue?params={\"key\":\"k\"}");
        assertEquals(FusionMessage.SCHEME.Native, service.getScheme());
        assertEquals("dbService", service.getService());
        assertEquals("getValue", service.getActor());
        assertEquals("k", service.getParam("key"));

        // Other schemes and a null url give null rather than throwing.
        assertNull(FusionProtocolManager.parseURL("https://www.example.com/a"));
        assertNull(FusionProtocolManager.parseURL(null));
    }

    @Test
    public void animeTypeChoosesThePageAnimations() {
        FusionMessage msg = FusionProtocolManager.parseURL("page://hotel_detail");
        // A null anime_type leaves the animations unset.
        FusionProtocolManager.handleAnimation(msg, null);
        assertNull(msg.getAnimations());
        FusionProtocolManager.handleAnimation(msg, 1);
        assertArrayEquals(new int[]{R.anim.push_in_down, R.anim.no_anim, R.anim.no_anim, R.anim.push_out_down}, msg.getAnimations());
        // A value with no case of its own, such as 42, gets the horizontal slides.
        FusionProtocolManager.handleAnimation(msg, 42);
        assertArrayEquals(new int[]{R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right}, msg.getAnimations());
    }
}
