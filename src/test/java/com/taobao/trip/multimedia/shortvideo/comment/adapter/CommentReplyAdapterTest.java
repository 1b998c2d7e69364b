package com.taobao.trip.multimedia.shortvideo.comment.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.multimedia.shortvideo.comment.model.CommentListModel;

import java.util.Collections;
import java.util.List;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.unicorn.LocalGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The replies under one comment: the expand footer fetches the next page of replies from the
 * gateway (a local server here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentReplyAdapterTest {
    private static final String API = "mtop.zenvelix.content.community.comment.floor.list";
    private LocalGateway gateway;
    private Activity activity;
    private CommentReplyAdapter adapter;
    private int changes;

    @Before
    public void setUp() throws Exception {
        gateway = new LocalGateway();
        gateway.data.put(API, "{\"data\":{\"hasMore\":true,\"list\":[{\"commentId\":\"r3\",\"content\":\"r3\","
                + "\"paginationInfos\":{\"id\":\"r3\",\"score\":\"30\"}}]}}");
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new CommentReplyAdapter(activity);
        adapter.setData(replies("r1"), 5, "video42", "author7", "c1", "u1", null, 0);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes++;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes++;
            }
        });
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private static List<CommentListModel.ModelBean.ListBean> replies(String id) {
        CommentListModel.ModelBean.ListBean reply = new CommentListModel.ModelBean.ListBean();
        reply.commentId = id;
        reply.content = id;
        return Collections.singletonList(reply);
    }

    /** Taps the expand footer and waits until the fetched replies are in. */
    private void expand() throws InterruptedException {
        int changed = changes;
        int footer = adapter.getItemCount() - 1;
        CommentReplyFooterViewHolder holder = (CommentReplyFooterViewHolder) adapter.createViewHolder(
                new FrameLayout(activity), adapter.getItemViewType(footer));
        adapter.bindViewHolder(holder, footer);
        holder.mLlExpandFooter.performClick();
        for (int i = 0; i < 250 && changes == changed; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(changed + 1, changes);
    }

    @Test
    public void theSecondExpandAsksForThePageAfterTheFirst() throws InterruptedException {
        expand();
        expand();
        String second = gateway.requests.get(gateway.requests.size() - 1);
        assertTrue(second, second.contains(API) && second.contains("\"beginId\":\"r3\""));
    }

    @Test
    public void theLastPageOfRepliesTakesAwayTheExpandFooter() throws InterruptedException {
        expand();
        gateway.data.put(API, "{\"data\":{\"hasMore\":false,\"list\":[{\"commentId\":\"r4\",\"content\":\"r4\"}]}}");
        final int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                rows[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                rows[0] -= itemCount;
            }
        });
        expand();
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, rows[0]);
    }

    @Test
    public void aListClearedForACommentWithoutRepliesShowsTheRepliesAgainWhenBoundBack() throws InterruptedException {
        expand();
        adapter.clearData();
        adapter.setData(replies("r1"), 5, "video42", "author7", "c1", "u1", null, 0);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void aListReusedForAnotherCommentShowsThatCommentsReplies() throws InterruptedException {
        expand();
        adapter.setData(replies("r9"), 1, "video42", "author7", "c2", "u2", null, 1);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("r9", ((TextView) row.itemView.findViewById(R.id.tv_content)).getText().toString());
    }
}
