/*
 * Reports the start and end of fetching a play address as events 1003 and 1004. The start event
 * records the interface type and a live-shift flag. The end event records only whether the fetch
 * succeeded.
 */
package com.aliyun.vodplayer.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class GetURLEvent {

    //获取播放地址发起
    public static void sendStartEvent(AlivcEventPublicParam publicParam, String interfaceType, boolean isLiveShift){
        Map<String, String> eventArgs = new HashMap<String, String>();
        // The interface type is stored as given, so a null type is put into the map as null.
        eventArgs.put("it", interfaceType);
        // The boolean is sent as the string "1" for true and "0" for false.
        eventArgs.put("liveshift", isLiveShift ? "1" : "0");
        AlivcEventReporter.report(publicParam,
                1003, eventArgs);
    }

    /**
     * Call this after the matching start event. Its arguments map is built separately by
     * getGetUrlEndEventArgs.
     */
    public static void sendEndEvent(AlivcEventPublicParam publicParam, boolean isSuccess){
        AlivcEventReporter.report(publicParam,
                1004, getGetUrlEndEventArgs(isSuccess));
    }

    /**
     * "suc" is "1" on success and "0" otherwise.
     */
    private static Map<String, String> getGetUrlEndEventArgs(boolean isSuccess) {
        Map<String, String> eventArgs = new HashMap<String, String>();
        eventArgs.put("suc", "" + (isSuccess ? 1 : 0));

        return eventArgs;
    }
}
