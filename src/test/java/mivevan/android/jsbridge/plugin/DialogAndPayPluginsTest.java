package mivevan.android.jsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;

import mivevan.android.jsbridge.PageBridge;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The bridge methods that answer after the user acts (dialogs) and the payment bridge, whose
 * payment stand-in answers unpaid; called by name as a web page calls them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogAndPayPluginsTest {
    private PageBridge bridge;

    @Before
    public void setUp() {
        bridge = new PageBridge();
    }

    @Test
    public void confirmAnswersTheIndexOfTheChosenButton() {
        String[] r = bridge.start("confirm", "{\"title\":\"删除\",\"message\":\"确定删除？\","
                + "\"button_names\":[\"删除\",\"稍后\",\"取消\"]}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNull(r[0]);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, JSON.parseObject(r[0]).getIntValue("button_index"));
        assertEquals("-1", JSON.parseObject(bridge.start("confirm", "{\"title\":\"x\"}")[1]).getString("errorCode"));
    }

    @Test
    public void alertAnswersWhenItsButtonIsPressed() {
        String[] r = bridge.start("alert", "{\"title\":\"提示\",\"message\":\"已保存\",\"button_names\":[\"好的\"]}");
        assertNull(r[0]);
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(com.taobao.btrip.R.id.commonui_zenvelix_ok_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(r[1]);
        assertNotNull(r[0]);
    }

    @Test
    public void payNeedsASignedInUserAndStaysUnpaid() throws Exception {
        UniApi.getLogin().logout();
        assertEquals("not_login", JSON.parseObject(
                bridge.call("minipay", "{\"order_info\":\"trade_no=1\"}")[1]).getString("errorMsg"));
        Login.signIn("traveller", false);
        String[] r = bridge.call("minipay", "{\"order_info\":\"trade_no=1\"}");
        assertNull(r[0]);
        assertNotNull(r[1]);
        r = bridge.call("minipay", "{}");
        assertEquals("alipay_id & order_info is empty!", r[1]);
    }

    /** Without Alipay the account auth and the cashier's request params are refused; cppay lists the UnionPay wallet once it is installed. */
    @Test
    public void alipayAuthIsRefusedAndCpPayListsTheInstalledWallet() throws Exception {
        String[] auth = bridge.call("minipay_open_auth", "{\"app_id\":\"2021\",\"auth_type\":\"AUTH\",\"scope\":[\"a\",\"b\"]}");
        assertNull(auth[0]);
        assertEquals("false", JSON.parseObject(auth[1]).getString("success"));
        assertEquals("-2", JSON.parseObject(bridge.call("minipayAlipayPreposeCashierRequestParams", "{}")[1]).getString("errorCode"));
        assertEquals("", JSON.parseObject(bridge.call("cppay_app_install", "{}")[0]).getString("result"));
        android.content.pm.PackageInfo wallet = new android.content.pm.PackageInfo();
        wallet.packageName = "com.unionpay";
        shadowOf(bridge.page.getPackageManager()).installPackage(wallet);
        assertEquals("CUP", JSON.parseObject(bridge.call("cppay_app_install", "{}")[0]).getString("result"));
    }
}
