package com.aliyun.vodplayer.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports only the end of a replay, with its outcome.
 */
public class ReplayEvent {

    public static void sendEndEvent(AlivcEventPublicParam publicPraram, boolean isSucess){
        AlivcEventReporter.report(publicPraram,
                2009, getReplayEndEventArgsStr(isSucess));
    }

    private static Map<String, String> getReplayEndEventArgsStr(boolean isSucess) {
        Map<String, String> eventArgs = new HashMap<String, String>();
        // The key is spelled "replay_sucess" and sent as written; the value is "1" or "0".
        eventArgs.put("replay_sucess", "" + (isSucess ? 1 : 0));

        return eventArgs;
    }

}
