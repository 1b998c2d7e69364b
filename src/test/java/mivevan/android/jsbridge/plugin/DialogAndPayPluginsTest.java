package mivevan.android.jsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;

import mivevan.android.getit.GetIt;

import mivevan.android.jsbridge.PageBridge;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.minipay.ZenvelixCpPay;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bridge methods that answer after the user acts (dialogs) and the payment bridge, whose
 * payment stand-in answers unpaid; called by name as a web page calls them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogAndPayPluginsTest {
    /**
     * Each test gets a fresh bridge, so answers and started activities from one test never reach
     * another.
     */
    private PageBridge bridge;

    @Before
    public void setUp() {
        bridge = new PageBridge();
    }

    @Test
    public void confirmAnswersTheIndexOfTheChosenButton() {
        // start returns before the page is answered. The array is filled later: index 0 with the
        // success answer, index 1 with the error answer.
        String[] r = bridge.start("confirm", "{\"title\":\"删除\",\"message\":\"确定删除？\","
                + "\"button_names\":[\"删除\",\"稍后\",\"取消\"]}");
        // The latest dialog is the one confirm just showed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Nothing is answered until the user presses a button.
        assertNull(r[0]);
        // With three button names, the neutral button carries the middle name, so pressing it
        // answers button_index 1.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The click's answer is posted to the main looper and only arrives once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, JSON.parseObject(r[0]).getIntValue("button_index"));
        // A confirm without button_names is refused with errorCode -1.
        assertEquals("-1", JSON.parseObject(bridge.start("confirm", "{\"title\":\"x\"}")[1]).getString("errorCode"));
    }

    @Test
    public void alertAnswersWhenItsButtonIsPressed() {
        String[] r = bridge.start("alert", "{\"title\":\"提示\",\"message\":\"已保存\",\"button_names\":[\"好的\"]}");
        assertNull(r[0]);
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // The alert's dialog uses its own layout, so its button is found by view id rather than
        // through AlertDialog.getButton.
        dialog.findViewById(com.taobao.btrip.R.id.commonui_zenvelix_ok_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(r[1]);
        assertNotNull(r[0]);
    }

    @Test
    public void payNeedsASignedInUserAndStaysUnpaid() throws Exception {
        // Signing out first makes the not_login refusal the expected answer.
        UniApi.getLogin().logout();
        assertEquals("not_login", JSON.parseObject(
                bridge.call("minipay", "{\"order_info\":\"trade_no=1\"}")[1]).getString("errorMsg"));
        Login.signIn("traveller", false);
        String[] r = bridge.call("minipay", "{\"order_info\":\"trade_no=1\"}");
        assertNull(r[0]);
        assertNotNull(r[1]);
        r = bridge.call("minipay", "{}");
        // With neither alipay_id nor order_info, the answer is this exact message, not JSON.
        assertEquals("alipay_id & order_info is empty!", r[1]);
    }

    /** Without Alipay the account auth and the cashier's request params are refused; cppay lists the UnionPay wallet once it is installed. */
    @Test
    public void alipayAuthIsRefusedAndCpPayListsTheInstalledWallet() throws Exception {
        // Without Alipay, auth is answered on the error side with success "false".
        String[] auth = bridge.call("minipay_open_auth", "{\"app_id\":\"2021\",\"auth_type\":\"AUTH\",\"scope\":[\"a\",\"b\"]}");
        assertNull(auth[0]);
        assertEquals("false", JSON.parseObject(auth[1]).getString("success"));
        assertEquals("-2", JSON.parseObject(bridge.call("minipayAlipayPreposeCashierRequestParams", "{}")[1]).getString("errorCode"));
        // While no UnionPay wallet is installed, the result names no wallet.
        assertEquals("", JSON.parseObject(bridge.call("cppay_app_install", "{}")[0]).getString("result"));
        android.content.pm.PackageInfo wallet = new android.content.pm.PackageInfo();
        wallet.packageName = "com.unionpay";
        // Registering com.unionpay with the page's package manager is what makes cppay_app_install
        // report CUP.
        shadowOf(bridge.page.getPackageManager()).installPackage(wallet);
        assertEquals("CUP", JSON.parseObject(bridge.call("cppay_app_install", "{}")[0]).getString("result"));
    }

    /** get_alipay_channel: the picker answers unpaid, the default lookup finds no channel without Alipay, and a page with no activity is refused. */
    @Test
    public void payChannelPickerStaysUnpaid() throws Exception {
        // Choosing a channel answers unpaid, with resultStatus 4000 on the error side.
        assertEquals("4000", JSON.parseObject(bridge.call("get_alipay_channel", "{\"select_channel\":true}")[1]).getString("resultStatus"));
        // One success callback fires, with a null result: no default channel is found.
        assertEquals("[success null]", answers(bridge.page, "get_alipay_channel", "{}").toString());
        // The application is not an activity, so the handler refuses it.
        String refused = answers(RuntimeEnvironment.getApplication(), "get_alipay_channel", "{}").get(0);
        // Strips the "error " prefix that answers() puts before the error callback's text.
        assertEquals("-1", JSON.parseObject(refused.substring("error ".length())).getString("errorCode"));
    }

    /** Calls a bridge method on a bridge set up on the given page; answers which callback fired and with what. */
    private static List<String> answers(Object page, String method, String params) throws InterruptedException {
        // A bridge set up on the given page, so a handler can be driven with a context that is not
        // an activity.
        SimpleJsBridge own = GetIt.get(SimpleJsBridge.class);
        own.setup(page);
        // Thread-safe, because the callbacks may fire off the test thread.
        List<String> got = new CopyOnWriteArrayList<>();
        own.call(method, JSON.parseObject(params), r -> got.add("success " + r), r -> got.add("error " + r));
        // Waits up to 100 × 20 ms = 2 s, idling the main looper each round so posted callbacks
        // run. It stops at the first answer.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    /** cppay needs a signed-in user and pay_params; Alipay answers unpaid; the cashier page's result reaches the page only when it is set. */
    @Test
    public void cpPayStaysUnpaid() throws Exception {
        UniApi.getLogin().logout();
        assertEquals("not_login", JSON.parseObject(bridge.call("cppay", "{\"pay_params\":{\"signStr\":\"a=1\"}}")[1]).getString("errorMsg"));
        Login.signIn("traveller", false);
        // A signed-in call without pay_params is refused with this exact message.
        assertEquals("params is empty!", bridge.call("cppay", "{}")[1]);
        JSONObject unpaid = JSON.parseObject(bridge.call("cppay", "{\"pay_params\":{\"signStr\":\"a=1\"}}")[1]);
        assertEquals("4000", unpaid.getString("resultStatus"));
        assertFalse(unpaid.getBooleanValue("success"));
        // With cashierType ZENVELIX_CASHIER, the signStr is opened as the cashier page's url
        // instead of going to Alipay.
        String[] r = bridge.start("cppay", "{\"pay_params\":{\"cashierType\":\"ZENVELIX_CASHIER\","
                + "\"signStr\":\"https://h5.test/cashier.html\",\"callbackUrl\":\"https://h5.test/done\"}}");
        Intent cashier = shadowOf(bridge.page).getNextStartedActivity();
        // startsWith, because the url that is opened may carry more after the signStr.
        assertTrue(cashier.getStringExtra("url"), cashier.getStringExtra("url").startsWith("https://h5.test/cashier.html"));
        assertEquals("https://h5.test/done", cashier.getStringExtra("callbackUrl"));
        // Neither side is answered until the cashier page reports a result.
        assertNull(r[0]);
        assertNull(r[1]);
        // Setting the result answers the page at once, with no looper idling.
        ZenvelixCpPay.setOnPayResult(ZenvelixCpPay.PayType.SUCCESS, null);
        assertTrue(JSON.parseObject(r[0]).getBooleanValue("success"));
    }
}
