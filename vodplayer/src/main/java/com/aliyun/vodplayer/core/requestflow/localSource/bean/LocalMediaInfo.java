/*
 * Plain holder of a local file's details, delivered by the local info request and read by
 * LocalFlow.
 */
package com.aliyun.vodplayer.core.requestflow.localSource.bean;

public class LocalMediaInfo {
    public String title;
    public String activityName = "loal_S00000001-100000";
    public String url;
    public String format;
    public int duration;
    public int width;
    public int height;
    public String coverPath;
}
