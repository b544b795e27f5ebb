package com.aliyun.vodplayerview.widget;

/**
 * How much of the screen the player view takes: Small in its layout, Full over the whole screen.
 */
public enum AliyunScreenMode {
    Small, Full
}
