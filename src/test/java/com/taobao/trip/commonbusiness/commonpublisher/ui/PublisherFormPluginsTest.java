package com.taobao.trip.commonbusiness.commonpublisher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonpublisher.widget.ConsumeWidget;
import com.taobao.trip.commonbusiness.commonpublisher.widget.EditBoxWidget;
import com.taobao.trip.commonbusiness.commonpublisher.widget.EvaluationWidget;
import com.taobao.trip.commonbusiness.commonpublisher.widget.TravelTypeWidget;

import mivevan.android.uniapi.UniApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The post editor's form plugins: each component type of the config that the gateway answers
 * gets its plugin's widget, in the config's order, and each plugin's field goes into the post; the
 * anonymous switch takes a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PublisherFormPluginsTest {
    private PublisherGateway gateway;
    private List<String> requests;

    @Before
    public void setUp() throws Exception {
        gateway = new PublisherGateway("{\"type\":\"text\",\"key\":\"text\",\"id\":\"c0\",\"properties\":{}},{\"type\":\"anonymous\",\"key\":\"anonymous\",\"id\":\"c1\",\"properties\":{}},{\"type\":\"tagInfo\",\"key\":\"tagInfo\",\"id\":\"c2\",\"properties\":{\"tagList\":[{\"text\":\"亲子\"}]}},{\"type\":\"textInfo\",\"key\":\"textInfo\",\"id\":\"c3\",\"properties\":{}},{\"type\":\"picVideo\",\"key\":\"picVideo\",\"id\":\"c4\",\"properties\":{}},{\"type\":\"userRightScore\",\"key\":\"userRightScore\",\"id\":\"c5\",\"properties\":{}},{\"type\":\"topic\",\"key\":\"topic\",\"id\":\"c6\",\"properties\":{}},{\"type\":\"score\",\"key\":\"score\",\"id\":\"c7\",\"properties\":{\"totalScore\":[\"很差\",\"较差\",\"一般\",\"满意\",\"超棒\"],\"scoreDetailList\":[{\"dimension\":\"位置\",\"dimensionId\":\"d1\"}]}},{\"type\":\"creditScore\",\"key\":\"creditScore\",\"id\":\"c8\",\"properties\":{}},{\"type\":\"consume\",\"key\":\"consume\",\"id\":\"c9\",\"properties\":{}},{\"type\":\"sync\",\"key\":\"sync\",\"id\":\"c10\",\"properties\":{}},{\"type\":\"sellerScore\",\"key\":\"sellerScore\",\"id\":\"c11\",\"properties\":{}},{\"type\":\"scoreList\",\"key\":\"scoreList\",\"id\":\"c12\",\"properties\":{}},{\"type\":\"rateCategory\",\"key\":\"rateCategory\",\"id\":\"c13\",\"properties\":{\"tagList\":[{\"text\":\"家庭出游\"},{\"text\":\"情侣出游\"}]}},{\"type\":\"location\",\"key\":\"location\",\"id\":\"c14\",\"properties\":{}},{\"type\":\"itemIds\",\"key\":\"itemIds\",\"id\":\"c15\",\"properties\":{}}");
        requests = gateway.requests;
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private ZenvelixPublisherActivity openForm() throws Exception {
        return openForm(16);
    }

    /** The gateway answers these components instead of the full form. */
    private ZenvelixPublisherActivity openForm(String components, int widgets) throws Exception {
        gateway.stop();
        gateway = new PublisherGateway(components);
        requests = gateway.requests;
        return openForm(widgets);
    }

    private ZenvelixPublisherActivity openForm(int widgets) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("type", "note");
        args.putString("bizType", "note");
        assertTrue(UniApi.getNavigator().openPage(from, "zenvelix://common_publish", args));
        Intent started = shadowOf(from).getNextStartedActivity();
        ZenvelixPublisherActivity page = Robolectric.buildActivity(ZenvelixPublisherActivity.class, started).setup().visible().get();
        gateway.waitFor(1);
        // the form is built when the config's answer reaches the main thread
        ViewGroup form = page.findViewById(R.id.ll_container);
        for (int i = 0; i < 500 && form.getChildCount() < widgets; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void everyComponentTypeShowsItsWidgetAndReachesThePost() throws Exception {
        ZenvelixPublisherActivity page = openForm();

        String[] widgets = {"EditBox", "CheckedBox", "Labels", "GuideText", "Media", "FeedBack", "Topic", "Evaluation",
                "CreditHotelScore", "Consume", "Sync", "ShopScore", "MultiEvaluation", "TravelType", "Location", "Commodity"};
        ViewGroup form = page.findViewById(R.id.ll_container);
        for (int i = 0; i < widgets.length; i++) {
            assertEquals(widgets[i] + "Widget", form.getChildAt(i).getClass().getSimpleName());
        }

        page.findViewById(R.id.iftv_anonymous_icon).performClick();
        ((EditText) page.findViewById(R.id.et_edit_box)).setText("西湖边走了一圈");
        page.findViewById(R.id.ll_publish_container).performClick();
        gateway.waitFor(3);
        String post = requests.get(2).replace("\\", "");
        // the guide text and the topic post nothing of their own; an unset credit score is left out
        for (String type : new String[]{"text", "anonymous", "tagInfo", "picVideo", "userRightScore", "score",
                "consume", "sync", "sellerScore", "scoreList", "rateCategory", "location", "itemIds"}) {
            assertTrue(type + " in " + post, post.contains("\"type\":\"" + type + "\""));
        }
        assertTrue(post, post.contains("\"checked\":\"true\""));
    }

    /**
     * The form has room under the bar; a travel tag and a main score face take a tap (the face
     * sets the sub score's stars too) and both reach the post.
     */
    @Test
    public void travelTagAndScoreReachThePost() throws Exception {
        ZenvelixPublisherActivity page = openForm();
        ViewGroup form = page.findViewById(R.id.ll_container);
        assertTrue(((View) form.getParent()).getHeight() > 0);

        TravelTypeWidget travel = (TravelTypeWidget) form.getChildAt(13);
        travel.mRvTopicView.findViewHolderForAdapterPosition(1).itemView.performClick();
        EvaluationWidget evaluation = (EvaluationWidget) form.getChildAt(7);
        evaluation.flvOk.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View subItem = evaluation.llSubEvaluationContainer.getChildAt(0);
        assertEquals(4f, ((ZenvelixRatingBar) subItem.findViewById(R.id.frb_rate_star)).getStar(), 0f);

        ((EditText) page.findViewById(R.id.et_edit_box)).setText("西湖边走了一圈");
        page.findViewById(R.id.ll_publish_container).performClick();
        gateway.waitFor(3);
        String post = requests.get(2).replace("\\", "");
        assertTrue(post, post.contains("\"score\":\"8\"") && post.contains("\"dimensionId\":\"d1\",\"score\":8"));
        assertTrue(post, post.contains("\"text\":\"情侣出游\"") && !post.contains("\"text\":\"家庭出游\""));
    }

    /** Typing a digit over selected digits replaces them, and the new amount is kept. */
    @Test
    public void digitTypedOverASelectionReplacesIt() throws Exception {
        ZenvelixPublisherActivity page = openForm("{\"type\":\"consume\",\"key\":\"consume\",\"id\":\"c0\",\"properties\":{\"maxCost\":500}}", 1);
        ConsumeWidget consume = (ConsumeWidget) ((ViewGroup) page.findViewById(R.id.ll_container)).getChildAt(0);
        consume.mEtConsumeNum.setText("50");
        consume.mEtConsumeNum.getText().replace(0, 2, "8");
        assertEquals("8", consume.mEtConsumeNum.getText().toString());
    }

    /** A topic tapped near the length limit is cut by the limit; the caret goes to the end. */
    @Test
    public void topicTappedNearTheLimitKeepsTheCaretInTheText() throws Exception {
        ZenvelixPublisherActivity page = openForm("{\"type\":\"text\",\"key\":\"text\",\"id\":\"c0\","
                + "\"properties\":{\"maxLimit\":10,\"topicList\":[{\"name\":\"西湖\"}]}}", 1);
        EditText text = page.findViewById(R.id.et_edit_box);
        text.setText("西湖边走了一圈看看");
        text.setSelection(9);
        EditBoxWidget editBox = (EditBoxWidget) ((ViewGroup) page.findViewById(R.id.ll_container)).getChildAt(0);
        editBox.mRvTopicView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("西湖边走了一圈看看#", text.getText().toString());
        assertEquals(10, text.getSelectionStart());
    }

    /** A required media field sent without properties is not ready: the tap posts nothing. */
    @Test
    public void requiredMediaWithoutPropertiesHoldsThePost() throws Exception {
        ZenvelixPublisherActivity page = openForm("{\"type\":\"text\",\"key\":\"text\",\"id\":\"c0\",\"properties\":{}},"
                + "{\"type\":\"picVideo\",\"key\":\"picVideo\",\"id\":\"c1\",\"required\":true}", 2);
        ((EditText) page.findViewById(R.id.et_edit_box)).setText("西湖边走了一圈");
        page.findViewById(R.id.ll_publish_container).performClick();
        gateway.waitFor(2);
        assertEquals(1, requests.size());
    }

    /** A seller score sent without properties gets no rows, and the fields after it are built. */
    @Test
    public void sellerScoreWithoutPropertiesLeavesTheFormWhole() throws Exception {
        ZenvelixPublisherActivity page = openForm("{\"type\":\"sellerScore\",\"key\":\"sellerScore\",\"id\":\"c0\",\"name\":\"商家服务\"},"
                + "{\"type\":\"text\",\"key\":\"text\",\"id\":\"c1\",\"properties\":{}}", 2);
        ViewGroup form = page.findViewById(R.id.ll_container);
        assertEquals("EditBoxWidget", form.getChildAt(1).getClass().getSimpleName());
    }

    /** A required travel type sent with no tags is hidden and does not hold the post. */
    @Test
    public void hiddenRequiredTravelTypeDoesNotHoldThePost() throws Exception {
        ZenvelixPublisherActivity page = openForm("{\"type\":\"text\",\"key\":\"text\",\"id\":\"c0\",\"properties\":{}},"
                + "{\"type\":\"rateCategory\",\"key\":\"rateCategory\",\"id\":\"c1\",\"required\":true,\"properties\":{\"tagList\":[]}}", 2);
        ViewGroup form = page.findViewById(R.id.ll_container);
        assertFalse(form.getChildAt(1).isShown());
        ((EditText) page.findViewById(R.id.et_edit_box)).setText("西湖边走了一圈");
        page.findViewById(R.id.ll_publish_container).performClick();
        gateway.waitFor(3);
        assertEquals(3, requests.size());
    }

    /** An entry of the config without a type is passed over; the post's answer closes the progress dialog. */
    @Test
    public void untypedEntryIsPassedOverAndTheAnswerClosesTheProgress() throws Exception {
        ZenvelixPublisherActivity page = openForm("{\"type\":\"text\",\"key\":\"text\",\"id\":\"c0\",\"properties\":{}},"
                + "{\"key\":\"extra\",\"id\":\"c1\",\"properties\":{}}", 1);
        ((EditText) page.findViewById(R.id.et_edit_box)).setText("西湖边走了一圈");
        page.findViewById(R.id.ll_publish_container).performClick();
        gateway.waitFor(3);
        assertEquals(3, requests.size());
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
    }
}
