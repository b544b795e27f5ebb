/*
 * Runs the request flow for a local media source. request() asks GetLocalInfoRequest for the
 * file's details, stores the result in mLocalMediaInfo and relays success or failure to
 * mOutFlowListener. getAliyunMediaInfo and getQualityChooser read that stored result, so they
 * belong after a successful request. Called earlier, they still return objects, but these carry
 * only the fixed "OD" quality and no file details. The chooser always gets a one-entry list.
 */
package com.aliyun.vodplayer.core.requestflow.localSource;

import android.content.Context;

import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.localSource.bean.LocalMediaInfo;
import com.aliyun.vodplayer.core.requestflow.localSource.request.GetLocalInfoRequest;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.utils.BaseRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 专门用来 处理  本地 视频 播放
 */
public class LocalFlow extends BaseFlow{
    /**
     * Held weakly so the flow does not keep the context alive; once it is collected, request()
     * hands null to the request.
     */
    private WeakReference<Context> mContextWeak;
    private AliyunLocalSource mLocalSource;
    private LocalMediaInfo mLocalMediaInfo;


    public LocalFlow(Context context,AliyunLocalSource localSource) {
        this.mContextWeak = new WeakReference<Context>(context);
        this.mLocalSource = localSource;
    }

    @Override
    public boolean isForceQuality() {
        // 本地源, 需要画质数据强制走本地, 所以直接返回true
        return true;
    }

    @Override
    public void request() {
        GetLocalInfoRequest getLocalInfoRequest = new GetLocalInfoRequest(mContextWeak.get(), mLocalSource, new BaseRequest.OnRequestListener<LocalMediaInfo>() {

            @Override
            public void onSuccess(LocalMediaInfo data, String traceId) {
                // Stored before the listener is told, so code reacting to onSuccess can already
                // read the details.
                mLocalMediaInfo = data;
                if (mOutFlowListener != null) {
                    mOutFlowListener.onSuccess(traceId);
                }
            }

            @Override
            public void onFail(int code, String msg, String traceId) {
                if (mOutFlowListener != null) {
                    mOutFlowListener.onFail(code, msg, traceId);
                }
            }
        });
        getLocalInfoRequest.get();

    }

    /**
     * Empty: the request lives only in a local variable, so nothing is kept here to stop.
     */
    @Override
    protected void stopInner() {

    }

    @Override
    protected boolean hasSource() {
        return mLocalSource != null;
    }

    @Override
    public String getSourceSetQuality() {
        // Matches the definition that getQualityChooser gives its single entry, so the listed
        // quality is the one playable entry.
        return "OD";
    }

    @Override
    public AliyunMediaInfo getAliyunMediaInfo() {
        AliyunMediaInfo mediaInfo = new AliyunMediaInfo();
        mediaInfo.addQuality(getSourceSetQuality(), 0L);
        mediaInfo.setStatus("已完成");
        //时长、封面、标题
        if (mLocalMediaInfo != null) {
            mediaInfo.setDuration(mLocalMediaInfo.duration);
            mediaInfo.setPostUrl(mLocalMediaInfo.coverPath);
            mediaInfo.setTitle(mLocalMediaInfo.title);
            // The local source string doubles as the video id.
            mediaInfo.setVideoId(mLocalSource.getSource());
        }
        return mediaInfo;
    }

    @Override
    public String getCustomId() {
        return null;
    }

    @Override
    public QualityChooser getQualityChooser() {
        // 组装 画质列表
        PlayInfo playInfo = new PlayInfo();
        if (mLocalMediaInfo != null) {
            playInfo.setFormat(mLocalMediaInfo.format);
            playInfo.setDuraion(mLocalMediaInfo.duration);
            playInfo.setUrl(mLocalMediaInfo.url);
            playInfo.setWidth(mLocalMediaInfo.width);
            playInfo.setDefinition("OD");
        }
        // The PlayInfo is added even without details, leaving its fields unset.
        List<PlayInfo> realAllPlayList = new ArrayList<>();
        realAllPlayList.add(playInfo);

        PlayInfoList realPlayInfoList = new PlayInfoList(realAllPlayList);

        return new QualityChooser(realPlayInfoList, "");
    }
}
