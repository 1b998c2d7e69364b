/*
 * At app launch, picks the experiment name and id pair for the current environment, writes it into
 * the static EXP_NAME and EXP_ID of ConfigCenter, then fires two asynchronous A/B info requests
 * whose callbacks ignore both results and errors.
 */
package com.zenvelix.android.performance.config;

import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.commonbusiness.mendel.MendelABManager;
import com.taobao.trip.commonbusiness.mendel.MendelBeanData;

import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class PerformanceLaunchCallback extends AppLaunchedCallback {

    @Override
    public void execute(Context context) {
        // The release environment gets the release id and any other gets the pre-release id. Both
        // pairs share one group name, so only EXP_ID differs, and ConfigCenter.isABTestEnable
        // reads whatever is set here.
        if (UniApi.getEnv().getEnvironmentName() == EnvConstant.RELEASE) {
            ConfigCenter.EXP_NAME = ConfigCenter.AB_RELEASE_EXP_GROUP_NAME;
            ConfigCenter.EXP_ID = ConfigCenter.AB_RELEASE_EXP_ID;
        } else {
            ConfigCenter.EXP_NAME = ConfigCenter.AB_PRE_EXP_GROUP_NAME;
            ConfigCenter.EXP_ID = ConfigCenter.AB_PRE_EXP_ID;
        }

        MendelABManager.getInstance().requestABInfoAsync(ConfigCenter.EXP_NAME, ConfigCenter.EXP_ID, new MendelABManager.ICallBack() {
            @Override
            public void callBackSuccess(Map<String, MendelBeanData> list) {
            }

            @Override
            public void callBackFailue(int errorCode, String errorMsg) {

            }
        });

        MendelABManager.getInstance().requestABInfoAsync("zenvelix_buy_hotel_pre_request", "433", new MendelABManager.ICallBack() {
            @Override
            public void callBackSuccess(Map<String, MendelBeanData> list) {
            }

            @Override
            public void callBackFailue(int errorCode, String errorMsg) {

            }
        });
    }
}
