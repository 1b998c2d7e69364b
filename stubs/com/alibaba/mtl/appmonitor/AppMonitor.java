// Stand-in for the Alibaba AppMonitor analytics SDK (com.alibaba.mtl.appmonitor): it records each
// registration, alarm, counter and stat commit in memory, so callers and tests can read what was
// reported. It sends nothing anywhere.
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppMonitor {

    /** One reported event: its kind ("alarm_success", "alarm_fail", "counter", "stat"), module, point and values. */
    public static class Record {
        public final String kind;
        public final String module;
        public final String point;
        public final List<Object> values;

        Record(String kind, String module, String point, Object... values) {
            this.kind = kind;
            this.module = module;
            this.point = point;
            this.values = new ArrayList<>(Arrays.asList(values));
        }

        @Override
        public String toString() {
            return kind + " " + module + "/" + point + " " + values;
        }
    }

    private static final List<Record> RECORDS = new CopyOnWriteArrayList<>();
    private static final Map<String, Object[]> REGISTERED = new ConcurrentHashMap<>();

    /** Everything reported since the process started, oldest first. */
    public static List<Record> getRecords() {
        return RECORDS;
    }

    /** Whether a stat point was registered, and with which measure and dimension sets. */
    public static Object[] getRegistration(String module, String point) {
        return REGISTERED.get(module + "/" + point);
    }

    /** As register, with measures only. */
    public static void register(String module, String monitorPoint, MeasureSet measures) {
        REGISTERED.put(module + "/" + monitorPoint, new Object[]{measures, null});
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        REGISTERED.put(module + "/" + monitorPoint, new Object[]{measures, dimensions});
    }

    /** As register, with whether failed stats carry their details (kept with the registration). */
    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions,
                                boolean commitDetail) {
        REGISTERED.put(module + "/" + monitorPoint, new Object[]{measures, dimensions, commitDetail});
    }

    /** As register, with the measure and dimension names given as arrays. */
    public static void register(String module, String monitorPoint, String[] measures, String[] dimensions,
                                boolean commitDetail) {
        REGISTERED.put(module + "/" + monitorPoint, new Object[]{measures, dimensions, commitDetail});
    }

    public static class Alarm {
        public static void commitSuccess(String module, String monitorPoint) {
            RECORDS.add(new Record("alarm_success", module, monitorPoint));
        }

        public static void commitSuccess(String module, String monitorPoint, String arg) {
            RECORDS.add(new Record("alarm_success", module, monitorPoint, arg));
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            RECORDS.add(new Record("alarm_fail", module, monitorPoint, errorCode, errorMsg));
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            RECORDS.add(new Record("alarm_fail", module, monitorPoint, arg, errorCode, errorMsg));
        }
    }

    public static class Counter {
        public static void commit(String module, String monitorPoint, double value) {
            RECORDS.add(new Record("counter", module, monitorPoint, value));
        }

        public static void commit(String module, String monitorPoint, String arg, double value) {
            RECORDS.add(new Record("counter", module, monitorPoint, arg, value));
        }
    }

    public static class Stat {
        public static void commit(String module, String monitorPoint, double value) {
            RECORDS.add(new Record("stat", module, monitorPoint, value));
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            RECORDS.add(new Record("stat", module, monitorPoint,
                    dimensions == null ? null : dimensions.getMap(), measures == null ? null : measures.getMap()));
        }
    }
}
