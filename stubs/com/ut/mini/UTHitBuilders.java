// Stand-in for the UT SDK's hit builders: each builds the field map of one hit for UTTracker.send.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> fields = new HashMap<>();

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                fields.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    /** A click on a control (event 2101). */
    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String controlName) {
            this(null, controlName);
        }

        public UTControlHitBuilder(String pageName, String controlName) {
            fields.put(UTTracker.FIELD_EVENT_ID, "2101");
            if (pageName != null) {
                fields.put(UTTracker.FIELD_PAGE, pageName);
            }
            fields.put(UTTracker.FIELD_ARG1, controlName);
        }
    }

    /** A custom event (event 19999) named by its label. */
    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            fields.put(UTTracker.FIELD_EVENT_ID, "19999");
            fields.put(UTTracker.FIELD_ARG1, eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String pageName) {
            fields.put(UTTracker.FIELD_PAGE, pageName);
            return this;
        }
    }
}
