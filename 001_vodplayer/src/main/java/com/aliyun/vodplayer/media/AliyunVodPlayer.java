package com.aliyun.vodplayer.media;

/**
 * The VOD player: plays a source through its request flow and the engine.
 */
public class AliyunVodPlayer {

    private static final String SDK_VERSION = "3.4.0";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
