/*
 * Serves a live time-shift source as a flow that needs no network request: request() reports
 * success at once, and the media info and quality chooser are built from the AliyunLiveTimeShift
 * fields. Only one quality, "OD", is offered, and isForceQuality returns true.
 */
package com.aliyun.vodplayer.core.requestflow.timeshift;

import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;
import com.aliyun.vodplayer.media.AliyunLiveTimeShift;
import com.aliyun.vodplayer.media.AliyunMediaInfo;

import java.util.ArrayList;
import java.util.List;

//直播回看功能的请求流程
public class LiveTimeShiftFlow extends BaseFlow {

    private AliyunLiveTimeShift mTimeShift;

    public LiveTimeShiftFlow(AliyunLiveTimeShift timeShift) {
        mTimeShift = timeShift;
    }

    @Override
    public boolean isForceQuality() {
        return true;
    }

    @Override
    public void request() {
        // Nothing is fetched, so the listener, if set, is told of success synchronously with an
        // empty string.
        if (mOutFlowListener != null) {
                mOutFlowListener.onSuccess("");
        }
    }

    @Override
    public String getSourceSetQuality() {
        // The same "OD" string is used here, in getAliyunMediaInfo and as the definition in
        // getQualityChooser, for the one quality this flow offers.
        return "OD";
    }

    @Override
    protected void stopInner() {

    }

    @Override
    public AliyunMediaInfo getAliyunMediaInfo() {
        AliyunMediaInfo info = new AliyunMediaInfo();
        info.addQuality(getSourceSetQuality(), 0L);
        info.setDuration(0); //回看为直播，没有总时长
        info.setPostUrl(mTimeShift.getCoverPath());
        info.setTitle(mTimeShift.getTitle());
        return info;
    }

    @Override
    public String getCustomId() {
        return null;
    }

    @Override
    public QualityChooser getQualityChooser() {
        // With no source this PlayInfo keeps a null URL, format and definition, but it is still
        // added, so the list always has exactly one entry.
        PlayInfo playInfo = new PlayInfo();
        if (mTimeShift != null) {
            playInfo.setFormat(mTimeShift.getFormat());
            playInfo.setUrl(mTimeShift.getUrl());
            playInfo.setDefinition("OD");
        }
        List<PlayInfo> playInfoList = new ArrayList<>();
        playInfoList.add(playInfo);
        PlayInfoList infoList = new PlayInfoList(playInfoList);
        return new QualityChooser(infoList, "");
    }

    @Override
    protected boolean hasSource() {
        return mTimeShift != null;
    }

    public AliyunLiveTimeShift getSource() {
        return mTimeShift;
    }
}
