package com.taobao.trip.multimedia.shortvideo.comment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.taobao.btrip.R;
import com.taobao.trip.multimedia.shortvideo.comment.adapter.CommentListAdapter;
import com.taobao.trip.multimedia.shortvideo.comment.event.PopInputDialogEvent;
import com.taobao.trip.multimedia.shortvideo.comment.model.CommentListModel;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The comment sheet asks the gateway (a local server here) for the comments of its target and
 * lists them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentComponentActivityTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(URLDecoder.decode(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"totalCount\":\"1\",\"hasMore\":false,"
                    + "\"list\":[{\"commentId\":\"c1\",\"commenterNick\":\"Ann\",\"content\":\"Lovely lake\","
                    + "\"timestamp\":\"1700000000000\",\"curSysTimestamp\":\"1700000060000\"}]}}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    @Test
    public void listsTheCommentsOfTheTarget() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentComponentActivity.class)
                .putExtra("targetId", "video42").putExtra("targetAuthorId", "author7");
        Robolectric.buildActivity(CommentComponentActivity.class, intent).setup();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.rl_comment_list);
        for (int i = 0; i < 150 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(requests.get(0).contains("mtop.zenvelix.content.community.comment.floor.list"));
        assertTrue(requests.get(0).contains("video42"));

        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals("Lovely lake", ((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.layout_no_result).getVisibility());
    }

    /** The first comment posted on an empty list is reported together with the footer row below it. */
    @Test
    public void theFirstCommentOnAnEmptyListComesWithItsFooter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentListAdapter adapter = new CommentListAdapter(activity, "video42", "author7", null);
        final int[] rows = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                rows[0] += itemCount;
            }
        });
        adapter.insertData(new CommentListModel.ModelBean.ListBean(), 0);
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, rows[0]);
    }

    public static class ReplyRequests {
        public final List<PopInputDialogEvent> events = new ArrayList<>();

        @Subscribe
        public void onPopInputDialogEvent(PopInputDialogEvent event) {
            events.add(event);
        }
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** A comment tapped after a new one went in above it asks for a reply at its new row. */
    @Test
    public void aCommentTappedAfterANewOneWentInAboveItRepliesAtItsNewRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentListAdapter adapter = new CommentListAdapter(activity, "video42", "author7", null);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.setData(Collections.singletonList(new CommentListModel.ModelBean.ListBean()), false);
        layOut(list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        adapter.insertData(new CommentListModel.ModelBean.ListBean(), 0);
        layOut(list);
        ReplyRequests requests = new ReplyRequests();
        EventBus.getDefault().register(requests);

        row.itemView.performClick();
        EventBus.getDefault().unregister(requests);
        assertEquals(1, requests.events.get(0).commentPosition);
    }

    /** A commenter's avatar is clipped round when its row is drawn. */
    @Test
    public void theAvatarOfACommentIsClippedRoundWhenItsRowIsDrawn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentListAdapter adapter = new CommentListAdapter(activity, "video42", "author7", null);
        adapter.setData(Collections.singletonList(new CommentListModel.ModelBean.ListBean()), false);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        layOut(row.itemView);
        final List<Path> clips = new ArrayList<>();
        row.itemView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipPath(Path path) {
                clips.add(path);
                return super.clipPath(path);
            }
        });
        assertEquals(1, clips.size());
    }
}
