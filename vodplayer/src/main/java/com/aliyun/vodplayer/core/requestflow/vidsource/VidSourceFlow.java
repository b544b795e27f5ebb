/*
 * Resolves a video-id source into playback metadata in two steps. request() first runs
 * requestPlayInfo, which here reports success at once; on success it calls requestMediaInfo, which
 * sends a GetMediaInfoRequest built from the source's region, keys, token, domain, vid and an
 * encrypted client random. The reply is kept in mMediaListInfo with the plain client random, and
 * getAliyunMediaInfo, getQualityChooser and getClientRand read it afterward, so they give empty or
 * null data until that request succeeds. Failures from either step, and a stop requested before
 * the request starts, reach mOutFlowListener through onFail.
 */
package com.aliyun.vodplayer.core.requestflow.vidsource;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean.VideoInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.GetMediaInfoRequest;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.MediaListInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVidSource;
import com.aliyun.vodplayer.utils.BaseRequest;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * <p>
 * 使用Vid点播的方式作为播放源的流程
 * 获取：
 * {@link com.aliyun.vodplayer.media.AliyunMediaInfo}
 */
public class VidSourceFlow extends BaseFlow {
    private AliyunVidSource mVidSource;
    /**
     * Null until the media request succeeds; it then holds the play-info list and the client
     * random whose encrypted form was sent with the request.
     */
    protected MediaListInfo mMediaListInfo;
    /**
     * Set immediately before each media request is built and copied into mMediaListInfo on
     * success, so the stored value matches the encrypted one sent.
     */
    protected String mClientRand;
    /**
     * Held weakly so the flow does not keep the Context alive; get() may return null once it is
     * collected, and that null is passed on to the requests.
     */
    private WeakReference<Context> mContextWeak;

    public VidSourceFlow(Context context, AliyunVidSource source) {
        mContextWeak = new WeakReference<>(context);
        mVidSource = source;
    }

    @Override
    public boolean isForceQuality() {
        return mVidSource.isFourceQuality();
    }

    /**
     * 开始运行流程
     */
    @Override
    public void request() {
        // The second step starts only from the first step's onSuccess, so the media request never
        // runs when requestPlayInfo fails.
        requestPlayInfo(mContextWeak.get(), new OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                requestMediaInfo();
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                if (mOutFlowListener != null) {
                    mOutFlowListener.onFail(code, msg, requestId);
                }
            }
        });
    }


    @Override
    protected void stopInner() {
        // Null until requestMediaInfo has created a request; only that request is stopped here, as
        // the play-info step here does no work to cancel.
        if (mediaListRequest != null) {
            mediaListRequest.stop();
        }
    }

    /**
     * 获取MediaInfo
     */
    private void requestMediaInfo() {
        requestMediaInfo(mContextWeak.get(), new OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {

                if (mOutFlowListener != null) {
                    mOutFlowListener.onSuccess(requestId);
                }
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                if (mOutFlowListener != null) {
                    mOutFlowListener.onFail(code, msg, requestId);
                }
            }
        });
    }


    /**
     * 取得用户设置的清晰度
     *
     * @return 清晰度字符串
     */
    @Override
    public String getSourceSetQuality() {
        if (mVidSource != null) {
            return mVidSource.getQuality();
        }
        return null;
    }

    /**
     * {@link AliyunMediaInfo}
     *
     * @return AliyunMediaInfo
     */
    @Override
    public AliyunMediaInfo getAliyunMediaInfo() {
        AliyunMediaInfo mediaInfo = new AliyunMediaInfo();
        int duration = 0;

        PlayInfoList playInfoList = getPlayInfoList();
        if (playInfoList != null) {
            List<PlayInfo> playInfos = playInfoList.getPlayInfos();
            if (playInfos != null) {
                // Built with an empty client random and used only to map each PlayInfo to a
                // quality label.
                QualityChooser qualityChooser = new QualityChooser(playInfoList, "", IQualityChooser.InfoFrom.Mts);
                for (PlayInfo playInfo : playInfos) {
                    String quality = qualityChooser.getQualityStr(playInfo);
                    VcPlayerLog.d("VidSourceFlow", "quality = " + quality);
                    // Entries whose label comes back empty are left out of the quality list but
                    // still update the duration.
                    if (!TextUtils.isEmpty(quality)) {
                        mediaInfo.addQuality(quality, playInfo.getSize());
                    }
                    // Overwritten on each pass, so the reported duration is that of the last
                    // entry; for entries lasting 120 and 118 the result is 118.
                    duration = playInfo.getDuration();
                }
            }

            mediaInfo.setDuration(duration);
        }

        // Filled from the vid source through VideoInfo.getInfoFromVidSource, independent of
        // mMediaListInfo.
        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null) {
            mediaInfo.setTitle(videoInfo.getTitle());
            mediaInfo.setStatus(videoInfo.getStatus());
            mediaInfo.setVideoId(videoInfo.getVideoId());
            mediaInfo.setPostUrl(videoInfo.getCoverURL());
        }

        return mediaInfo;
    }

    @Override
    public String getCustomId() {
        return null;
    }

    /**
     * 构造QualityChooser
     *
     * @return QualityChooser对象
     */
    @Override
    public QualityChooser getQualityChooser() {
        PlayInfoList playInfoList = getPlayInfoList();
        // Unlike getAliyunMediaInfo, this passes the stored client random, which is null before
        // the media request succeeds.
        String clientRand = getClientRand();
        VcPlayerLog.w("lfj1022", "getQualityChooser = " + "VidSourceFlow");
        return new QualityChooser(playInfoList, clientRand, IQualityChooser.InfoFrom.Mts);
    }

    protected PlayInfoList getPlayInfoList() {
        if (mMediaListInfo != null) {
            return mMediaListInfo.getPlayInfoList();
        }
        return null;
    }

    private VideoInfo getVideoInfo() {
        return VideoInfo.getInfoFromVidSource(mVidSource);
    }

    @Override
    protected boolean hasSource() {
        return mVidSource != null;
    }

    protected String getClientRand() {
        if (mMediaListInfo != null) {
            return mMediaListInfo.getClientRand();
        }
        return null;
    }

    /**
     * First step of the flow; here it reports success at once with an empty request id. It is
     * protected, so a subclass can replace it with a real request.
     */
    protected void requestPlayInfo(Context context, OnFlowResultListener l) {
        if (l != null) {
            l.onSuccess("");
        }
    }


    private GetMediaInfoRequest mediaListRequest = null;

    // 获取MediaInfo的完整流程
    protected void requestMediaInfo(Context context, final OnFlowResultListener l) {

        // A stop requested before this point fails with code -1 and an empty message and request
        // id, and no request is created.
        if (wantStop) {
            VcPlayerLog.e("VidSourceFlow", " fail : stop..");
            if (l != null) {
                l.onFail(-1, "", "");
            }
            return;
        }
        // 取得参数
        String region = mVidSource.getDomainRegion();
        String akId = mVidSource.getAcId();
        String akSec = mVidSource.getAcKey();
        String authInfo = mVidSource.getAuthInfo();
        String token = mVidSource.getStsToken();
        String playDomain = mVidSource.getDomain();
        String vid = mVidSource.getVid();
        String hlsUriToken = mVidSource.getHlsUriToken();


        // get mts
        mClientRand = TBMPlayer.getClientRand();
        String encryptedRand = TBMPlayer.getEncryptRand(mClientRand);
        // use GetMediaInfoRequest to request mediaInfo
        GetMediaInfoRequest getMediaInfoRequest = new GetMediaInfoRequest(
                context,
                region,
                vid,
                authInfo,
                akId,
                akSec,
                token,
                playDomain,
                encryptedRand,
                hlsUriToken,
                new BaseRequest.OnRequestListener<MediaListInfo>() {
                    @Override
                    public void onSuccess(MediaListInfo mediainfo, String requestid) {

                        // The reply is stored before l is notified, so the getters already see the
                        // new data when the caller's onSuccess runs.
                        mMediaListInfo = mediainfo;
                        mMediaListInfo.setClientRand(mClientRand);

                        if (l != null) {
                            l.onSuccess(requestid);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, String requestid) {
                        if (l != null) {
                            l.onFail(code, msg, requestid);
                        }
                    }

                });
        // Kept so stopInner can stop it; assigned before get(), so a stop arriving while the
        // request runs can reach it.
        mediaListRequest = getMediaInfoRequest;
        getMediaInfoRequest.setRuninThread(isRunAsync());
        getMediaInfoRequest.get();
    }

}
