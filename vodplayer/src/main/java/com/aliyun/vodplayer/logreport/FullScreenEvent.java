/*
 * Reports entering and leaving full screen through AlivcEventReporter, using the caller's shared
 * public parameters.
 */
package com.aliyun.vodplayer.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

public class FullScreenEvent {

    // 进入全屏
    public static void sendEntryEvent(AlivcEventPublicParam publicParam){
        // Event 2005 carries no extra arguments, so null is passed.
        AlivcEventReporter.report(publicParam,
                2005, null);
    }

    // 退出全屏
    public static void sendExitEvent(AlivcEventPublicParam publicParam){
        // Event 2006 is the exit counterpart, also sent without arguments.
        AlivcEventReporter.report(publicParam,
                2006, null);
    }

}
