package com.aliyun.vodplayer.downloader;

import java.util.List;

/**
 * 下载过程中的回调
 */
public interface AliyunDownloadInfoListener {

    /**
     * 视频信息准备完毕
     * @param infoList 当前下载视频信息
     */
    void onPrepared(List<AliyunDownloadMediaInfo> infoList);

    /**
     * 开始下载本条视频
     * @param info 视频下载信息
     */
    void onStart(AliyunDownloadMediaInfo info);

    /**
     * 下载视频进度信息
     * @param mediaInfo 当前视频信息
     * @param percent 当前精度百分比
     */
    void onProgress(AliyunDownloadMediaInfo mediaInfo, int percent);

    /**
     * 暂停下载本条视频回调
     * @param info 视频下载信息
     */
    void onStop(AliyunDownloadMediaInfo info);

    /**
     * 下载单条视频结束
     * @param info 视频下载信息
     */
    void onCompletion(AliyunDownloadMediaInfo info);

    /**
     * 下载错误
     *
     * @param info 最新下载视频信息
     * @param code 错误码
     * @param msg 错误消息
     * @param requestId 请求ID
     */
    void onError(AliyunDownloadMediaInfo info, int code, String msg, String requestId);

    /**
     * 等待下载
     * @param info
     */
    void onWait(AliyunDownloadMediaInfo info);


    /**
     * M3U8 视频下载index更新
     * @param info 视频下载信息
     * @param index 当前已下载index
     */
    void onM3u8IndexUpdate(AliyunDownloadMediaInfo info, int index);
}
