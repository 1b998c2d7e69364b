// Stand-in for the APM SDK's adapter factory and reporter. Nothing is sent anywhere: each procedure
// that ends is kept in memory (getProcedures), with its name, stages and properties, so a caller
// can see what was reported.
package com.taobao.monitor.performance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class APMAdapterFactoryProxy {
    private static final APMAdapterFactoryProxy INSTANCE = new APMAdapterFactoryProxy();
    private final List<Procedure> mProcedures = Collections.synchronizedList(new ArrayList<>());

    public static APMAdapterFactoryProxy instance() {
        return INSTANCE;
    }

    public IWXApmAdapter createApmAdapterByType(String type) {
        return new Procedure(type);
    }

    public List<Procedure> getProcedures() {
        synchronized (mProcedures) {
            return new ArrayList<>(mProcedures);
        }
    }

    public class Procedure implements IWXApmAdapter {
        public final String type;
        public String name;
        public final Map<String, Long> stages = new LinkedHashMap<>();
        public final Map<String, Object> properties = new LinkedHashMap<>();

        Procedure(String type) {
            this.type = type;
        }

        @Override
        public void onStart(String procedureName) {
            name = procedureName;
        }

        @Override
        public void onStage(String stageName, long timeMillis) {
            stages.put(stageName, timeMillis);
        }

        @Override
        public void addProperty(String key, Object value) {
            properties.put(key, value);
        }

        @Override
        public void onEnd() {
            mProcedures.add(this);
        }
    }
}
