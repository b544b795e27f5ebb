package com.aliyun.vodplayer.core.downloader;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

import java.util.List;

/**
 * 下载前准备处理结果的回调接口
 */
public interface OnPrepareResultListener {

    /**
     * 下载前准备成功
     * @param downloadItems 待下载的列表
     */
    void onSuccess(List<AliyunDownloadMediaInfo> downloadItems);

    /**
     * 下载前准备失败
     * @param errorCode 错误码
     * @param errorMsg  错误消息
     * @param requestId 请求id
     */
    void onFail(int errorCode, String errorMsg, String requestId);
}
