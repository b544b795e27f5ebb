package com.aliyun.vodplayer.utils;

import org.json.JSONObject;

/**
 * Reads a value under the first of the given keys that the object has; "" or 0 when it has none.
 */
public class JsonUtil {

    public static String getString(JSONObject json, String... keys) {
        for (String key : keys) {
            if (json.has(key)) {
                return json.optString(key);
            }
        }
        return "";
    }

    public static int getInt(JSONObject json, String... keys) {
        for (String key : keys) {
            if (json.has(key)) {
                return json.optInt(key);
            }
        }
        return 0;
    }

    public static double getDouble(JSONObject json, String... keys) {
        for (String key : keys) {
            if (json.has(key)) {
                return json.optDouble(key, 0);
            }
        }
        return 0;
    }
}
