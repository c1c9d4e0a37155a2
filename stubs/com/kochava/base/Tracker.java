// Stand-in for the Kochava analytics tracker: no analytics service is reached. Each event is logged
// under the tag "Tracker".
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builders return themselves for chaining; the static calls only log, and event values keep
 * insertion order.
 */
public class Tracker {
    private static final String TAG = "Tracker";

    public static void configure(Configuration configuration) {
        Log.i(TAG, "configure " + configuration.appGuid);
    }

    public static void sendEvent(Event event) {
        Log.i(TAG, event.type + " " + event.values);
    }

    public static class Configuration {
        private String appGuid;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        /**
         * Ignores the level, which Kochava itself applies.
         */
        public Configuration setLogLevel(int logLevel) {
            return this;
        }
    }

    public static class Event {
        private final String type;
        private final Map<String, Object> values = new LinkedHashMap<String, Object>();

        public Event(String type) {
            this.type = type;
        }

        public Event setUserId(String userId) {
            return addCustom("user_id", userId);
        }

        public Event setName(String name) {
            return addCustom("name", name);
        }

        public Event setPrice(double price) {
            return addCustom("price", price);
        }

        public Event addCustom(String key, Object value) {
            values.put(key, value);
            return this;
        }
    }
}
