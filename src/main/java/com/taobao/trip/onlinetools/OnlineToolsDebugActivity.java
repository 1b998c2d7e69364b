/*
 * Gates a settings screen behind an environment check. On creation, a debuggable build shows the
 * settings fragment at once. Otherwise a background request to checkUrl must return HTTP 200 with
 * a first "ret" entry exactly equal to the expected success text before the fragment is shown. The
 * network work runs on the shared executor, so showSettingsView and showToast both post back to
 * the UI thread before touching the fragment manager or a toast. A failed check leaves the
 * container empty and either toasts the reason or only logs the exception.
 */
package com.taobao.trip.onlinetools;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.btrip.R;
import com.taobao.trip.onlinetools.settings.SettingsFragment;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.page.BaseActivity;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

public class OnlineToolsDebugActivity extends BaseActivity {

    private NavgationbarView mNavbar;
    /**
     * Endpoint probed by checkInternalNet; its JSON reply is read for the "ret" array.
     */
    private String checkUrl = "https://acs.wapa.taobao"
            + ".com/gw/mtop.common.gettimestamp/*/?data=%7B%7D";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinetools_debug_activity);
        mNavbar = findViewById(R.id.trip_navbar);
        mNavbar.setTitle("仅供内部调试使用");
        mNavbar.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // A debuggable build skips the network probe entirely; other builds must pass
        // checkInternalNet before any setting is reachable.
        if (EnvironUtils.debuggable()) {
            showSettingsView();
        } else {
            checkInternalNet();
        }
    }

    private void checkInternalNet() {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Network network = new DegradableNetwork(OnlineToolsDebugActivity.this);
                    Request request = new RequestImpl(checkUrl);
                    request.setFollowRedirects(true);
                    // This is a blocking send, which is why the whole probe runs inside the
                    // executor task rather than on the UI thread.
                    Response response = network.syncSend(request, this);
                    if (response.getStatusCode() == 200) {
                        byte[] bytedata = response.getBytedata();
                        JSONObject jsonObject = JSON.parseObject(new String(bytedata));
                        // Only an exact match of the first "ret" element passes; a reply whose
                        // first entry differs in any character falls to the toast branch, which
                        // shows the whole array.
                        if ("SUCCESS::接口调用成功".equals(jsonObject.getJSONArray("ret")
                                .getString(0))) {
                            showSettingsView();
                        } else {
                            showToast("必须在内网访问此页面，" + jsonObject.getJSONArray(
                                    "ret").toJSONString());
                        }
                    } else {
                        // Any status other than 200 toasts the numeric code; for example, a 403
                        // reply produces the message followed by 403.
                        showToast("必须在内网访问此页面，" + response.getStatusCode());
                    }
                } catch (Throwable e) {
                    // Parse errors, a missing "ret" array or network exceptions end here and are
                    // only logged, so the user sees neither a toast nor the settings.
                    Log.e("OnlineTools", e.getMessage(), e);
                }
            }
        });
    }

    private void showSettingsView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // commitAllowingStateLoss tolerates the activity having saved its state by the
                // time the background probe finishes, where a plain commit would throw.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new SettingsFragment())
                        .commitAllowingStateLoss();
            }
        });
    }

    private void showToast(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.makeText(OnlineToolsDebugActivity.this, msg, ToastUtils.LENGTH_LONG)
                        .show();
            }
        });
    }

    private void showInfo() {
        EnvConstant currentEnv = UniApi.getEnv().getEnvironmentName();
        if (currentEnv == EnvConstant.PRECAST || currentEnv == EnvConstant.DAILY || currentEnv == EnvConstant.MOCK || currentEnv == EnvConstant.RELEASE_BETA) {
        } else {
            EnvConstant release = EnvConstant.RELEASE;
        }
        UniApi.getEnv().getTtid();
        UTUtdid.instance(this).getValue();
        VersionUtils.getAppVersion(this);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }
}
