package com.taobao.trip.commonbusiness.seckill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.taobao.trip.commonbusiness.seckill.bean.DetailSecKillOrderBean;

import java.util.ArrayList;
import java.util.List;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.getit.internal.ServiceRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A flash sale as a detail page (the host) runs it: after the start time the question request
 * opens the answer screen; tapping tiles fills the answer cells, tapping a filled cell clears it,
 * and a full answer is sent with the stock check; stock left places the order and closes the
 * screen. Before the start time the host is told it has not begun.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SeckillAnswerTest {
    /** The host's adapter; its transport answers each seckill URL with the given body. */
    static class Host extends ApplicationInfoAdapter {
        final List<String> urls = new ArrayList<>();
        final List<Integer> told = new ArrayList<>();
        String qst;
        String stock;
        StringEasyCallback pending;

        @Override public String getSid() { return "sid"; }
        @Override public String getUid() { return "u1"; }
        @Override public boolean isCdn2Mtop() { return false; }
        @Override public boolean isMtop2H5() { return false; }
        @Override public boolean isDaily() { return false; }
        @Override public void toPay(DetailSecKillOrderBean orderBean) { }
        @Override public void toLogin() { }

        @Override
        public void handleMessage(int what) {
            told.add(what);
            if (what == Seckill.ANSWER_QST) {
                super.handleMessage(what);
            }
        }

        @Override
        public void executeHttp(Activity activity, String url, StringEasyCallback callback) {
            urls.add(url);
            if (qst == null) {
                pending = callback;
                return;
            }
            FusionMessage answer = new FusionMessage();
            if (url.contains("stock2.htm") && stock == null) {
                answer.setErrorWithoutNotify(500, "busy", "busy");
                callback.onFaild(answer);
                return;
            }
            answer.setResponseData(url.contains("stock2.htm") ? stock : qst);
            callback.onSucess(answer);
        }
    }

    private Activity detail;
    private Host host;

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        if (ServiceRegistry.get(RouterIntentFilter.class).isEmpty()) {
            ProgramServices.start(); // once a test JVM, as the app does once a process
        }
        detail = Robolectric.buildActivity(Activity.class).setup().get();
        host = new Host();
        Seckill.getInstance().registe(detail, host);
        Seckill.getInstance().seckillstartTime = 1000;
    }

    @After
    public void tearDown() {
        Seckill.getInstance().release();
    }

    @Test
    public void questionIsAnsweredAndStockCheckedWithTheAnswer() {
        host.qst = "{\"now\":2000,\"stock\":5,\"qst\":\"http://127.0.0.1/q.png\",\"tip\":\"ABCD\",\"len\":2}";
        host.stock = "{\"now\":3000,\"stock\":5,\"sku\":0,\"timk\":\"k2\",\"timkn\":\"n2\"}";
        Seckill.getInstance().refreshQst("item9", "", 1, detail);

        Intent ask = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailSecKillAnswerActivity.class.getName(), ask.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(DetailSecKillAnswerActivity.class, ask).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DetailSecKillAnswerView view = find(page.findViewById(android.R.id.content), DetailSecKillAnswerView.class);
        GridView grid = find(view, GridView.class);
        assertEquals(4, grid.getAdapter().getCount());
        LinearLayout cells = (LinearLayout) find(view, EditText.class).getParent();
        assertEquals(2, cells.getChildCount());

        CompoundButton b = tile(grid, 1);
        b.performClick();
        assertEquals("B", ((EditText) cells.getChildAt(0)).getText().toString());
        cells.getChildAt(0).performClick();
        assertEquals("", ((EditText) cells.getChildAt(0)).getText().toString());
        assertTrue(b.isEnabled());
        assertEquals(1, host.urls.size());

        tile(grid, 1).performClick();
        tile(grid, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, host.urls.size());
        assertTrue(host.urls.get(1), host.urls.get(1).contains("stock2.htm") && host.urls.get(1).contains("an=BD")
                && host.urls.get(1).contains("id=item9"));
        assertEquals("k2", Seckill.getInstance().getSeckillQstBean().getTimk());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aBusyStockCheckLetsTheUserSendTheAnswerAgain() {
        host.qst = "{\"now\":2000,\"stock\":5,\"qst\":\"http://127.0.0.1/q.png\",\"tip\":\"ABCD\",\"len\":2}";
        Seckill.getInstance().refreshQst("item9", "", 1, detail);
        Activity page = Robolectric.buildActivity(DetailSecKillAnswerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DetailSecKillAnswerView view = find(page.findViewById(android.R.id.content), DetailSecKillAnswerView.class);
        GridView grid = find(view, GridView.class);
        LinearLayout cells = (LinearLayout) find(view, EditText.class).getParent();

        tile(grid, 0).performClick();
        tile(grid, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, host.urls.size());
        assertFalse(page.isFinishing());

        cells.getChildAt(1).performClick();
        tile(grid, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, host.urls.size());
        assertTrue(host.urls.get(2), host.urls.get(2).contains("stock2.htm") && host.urls.get(2).contains("an=AC"));
    }

    @Test
    public void beforeStartTheHostIsToldAndNoQuestionOpens() {
        host.qst = "{\"now\":900,\"stock\":5,\"qst\":\"q\",\"tip\":\"AB\",\"len\":1}";
        Seckill.getInstance().refreshQst("item9", "", 1, detail);
        assertEquals(Seckill.SECKILL_TIME_BEFORE, (int) host.told.get(0));
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        host.qst = "not json";
        Seckill.getInstance().refreshQst("item9", "", 1, detail);
        assertEquals(Seckill.JSON_UNPARSED, (int) host.told.get(1));
        assertFalse(Seckill.getInstance().isSeckillEnd());
    }

    @Test
    public void leavingWhileTheQuestionIsPendingDropsItsAnswer() {
        Seckill.getInstance().refreshQst("item9", "", 1, detail);
        Seckill.getInstance().release();
        host.pending.onFaild(new FusionMessage());
        FusionMessage answer = new FusionMessage();
        answer.setResponseData("{\"now\":900,\"stock\":5,\"qst\":\"q\",\"tip\":\"AB\",\"len\":1}");
        host.pending.onSucess(answer);
        assertTrue(host.told.isEmpty());
    }

    private static CompoundButton tile(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        return find(cell, CompoundButton.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
