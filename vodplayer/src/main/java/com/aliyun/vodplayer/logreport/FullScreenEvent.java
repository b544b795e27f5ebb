package com.aliyun.vodplayer.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

/**
 * Static helpers that report full-screen entry and exit. Neither event carries extra arguments, so
 * null is passed as the argument map.
 */
public class FullScreenEvent {

    // 进入全屏
    public static void sendEntryEvent(AlivcEventPublicParam publicPraram){
        AlivcEventReporter.report(publicPraram,
                2005, null);
    }

    // 退出全屏
    public static void sendExitEvent(AlivcEventPublicParam publicPraram){
        AlivcEventReporter.report(publicPraram,
                2006, null);
    }

}
