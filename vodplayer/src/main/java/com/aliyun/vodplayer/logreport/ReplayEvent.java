/*
 * Reports the result of a replay as event 2009, with a single success flag.
 */
package com.aliyun.vodplayer.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class ReplayEvent {

    public static void sendEndEvent(AlivcEventPublicParam publicParam, boolean isSuccess){
        AlivcEventReporter.report(publicParam,
                2009, getReplayEndEventArgs(isSuccess));
    }

    private static Map<String, String> getReplayEndEventArgs(boolean isSuccess) {
        Map<String, String> eventArgs = new HashMap<String, String>();
        // The key spelling "replay_sucess" is kept as is, because the report key must match
        // exactly. The value is "1" on success and "0" otherwise.
        eventArgs.put("replay_sucess", "" + (isSuccess ? 1 : 0));

        return eventArgs;
    }

}
