// Stand-in for the log service's client (com.aliyun.clientinforeport): builds the record a report
// would send and writes it to android.util.Log; nothing is sent anywhere.
package com.aliyun.clientinforeport;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AlivcEventReporter {

    private static final String TAG = "AlivcEventReporter";

    public static void report(AlivcEventPublicParam param, int eventId, Map<String, String> args) {
        StringBuilder record = new StringBuilder();
        record.append("app_name=").append(param.getAppName())
                .append("&app_version=").append(param.getAppVersion())
                .append("&package=").append(param.getPackageName())
                .append("&sdk_version=").append(param.getSdkVersion())
                .append("&model=").append(param.getDeviceModel())
                .append("&os_version=").append(param.getOsVersion())
                .append("&e=").append(eventId);
        if (args != null) {
            for (Map.Entry<String, String> arg : new TreeMap<String, String>(args).entrySet()) {
                record.append('&').append(arg.getKey()).append('=').append(arg.getValue());
            }
        }
        Log.i(TAG, record.toString());
    }
}
