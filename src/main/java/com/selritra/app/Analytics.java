/*
 * Sends named events, with optional key/value data, to the analytics SDK and also writes each one
 * to the log. Callers build the data with the chainable Param and pass it to the public onEvent.
 */
package com.selritra.app;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    private static void onEvent(String eventId, Map<String, Object> param) {
        // A null or empty map is replaced by a new one-entry placeholder map, so the SDK always
        // receives data; the caller's map is left unchanged.
        if (param == null || param.isEmpty()) {
            param = new HashMap<>();
            param.put("default", "default");
        }

        MobclickAgent.onEventObject(MApplication.CONTEXT, eventId, param);
        Log.i("MobclickAgent local", eventId + " -> " + param.toString());
    }

    public static void onEvent(String eventId, Param param) {
        if (null == param) {
            onEvent(eventId, new HashMap<>());
        } else {
            onEvent(eventId, param.getParam());
        }
    }


    public static class Param {

        private Map<String, Object> param;

        /**
         * Null until the first setParam call.
         */
        public Map<String, Object> getParam() {
            return param;
        }

        public Param setParam(String key, Object value) {
            if (param == null) {
                param = new HashMap<>();
            }
            param.put(key, value);
            return this;
        }
    }
}
