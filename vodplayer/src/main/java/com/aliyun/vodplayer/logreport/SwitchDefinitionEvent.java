/*
 * Reports a definition switch as a start event (2007) and an end event (2008). The end event
 * records the old definition, the new definition and how long the switch took.
 */
package com.aliyun.vodplayer.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class SwitchDefinitionEvent {

    //清晰度开始切换发起
    public static void sendStartEvent(AlivcEventPublicParam publicParam){
        AlivcEventReporter.report(publicParam,
                2007, null);
    }

    // 清晰度切换结束
    public static void sendEndEvent(AlivcEventPublicParam publicParam, String before,
                                    String after, long switchCostTime){
        AlivcEventReporter.report(publicParam,
                2008, getSwitchEndEventArgs(before, after, switchCostTime));
    }

    private static Map<String, String> getSwitchEndEventArgs(String before, String after, long switchCostTime) {
        Map<String, String> eventArgs = new HashMap<String, String>();
        // Appending "" turns a null definition into the text "null" instead of storing null.
        eventArgs.put("before_definition", before + "");
        eventArgs.put("after_definition", after + "");
        // The cost time is sent as a decimal string. For example, 350 becomes "350".
        eventArgs.put("dct", switchCostTime + "");

        return eventArgs;
    }
}
