package com.taobao.trip.common.api;

import mivevan.android.environment.Environment;
import mivevan.android.uniapi.UniApi;

/**
 * Gives the trip modules the app's environment service (mivevan.android.environment.Environment,
 * bound in GetIt) under the IEnvironment view they read.
 */
public class EnvironmentManager {

    public enum EnvConstant {
        INVALIDE, RELEASE, RELEASE_BETA, PRECAST, DAILY, DAILY2, MOCK, SPEC
    }

    private static final EnvironmentManager INSTANCE = new EnvironmentManager();

    private final IEnvironment mEnvironment = new IEnvironment() {
        @Override
        public EnvConstant getEnvironmentName() {
            // Maps by constant name, so EnvConstant must hold every name the app's environment
            // enum can return. A name missing here makes valueOf throw IllegalArgumentException.
            return EnvConstant.valueOf(env().getEnvironmentName().name());
        }

        @Override
        public String getAppKey() {
            return env().getAppKey();
        }

        @Override
        public String getTTID() {
            return env().getTtid();
        }
    };

    public static EnvironmentManager getInstance() {
        return INSTANCE;
    }

    public IEnvironment getEnvironment() {
        return mEnvironment;
    }

    /**
     * Looked up on every call, so each read sees whatever UniApi holds at that moment.
     */
    private static Environment env() {
        return UniApi.getEnv();
    }
}
