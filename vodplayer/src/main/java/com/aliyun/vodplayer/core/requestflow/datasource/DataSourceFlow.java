/*
 * Fetches playback data for a video in two chained network steps and exposes the results to the
 * player. `requestPlayInfo` sends a `GetVideoPlayInfoRequest` built from the data source and
 * stores the `VideoPlayInfo` it returns. That object holds the video info, region, temporary
 * credentials, auth info and play domain. `requestMediaInfo` then feeds those values into a
 * `GetPlayInfoRequest` and stores the `MediaListInfo`, which carries the play info list.
 * `request()` runs the two steps in that order and tells `mOutFlowListener` of success only after
 * both finish; a failure at either step is forwarded with its code. The getters read the stored
 * results, so they return null or defaults until the matching step has succeeded.
 */
package com.aliyun.vodplayer.core.requestflow.datasource;

import android.content.Context;

import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.GetVideoPlayInfoRequest;
import com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean.SaasPlayInfo;
import com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean.VideoInfo;
import com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean.VideoPlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.GetPlayInfoRequest;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.MediaListInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.utils.BaseRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public class DataSourceFlow extends BaseFlow {
    private static final String TAG = DataSourceFlow.class.getSimpleName();

    /**
     * Kept only so `stopInner` can stop the second-step request; null until `requestMediaInfo`
     * first runs.
     */
    private GetPlayInfoRequest mediaListRequest = null;
    private AliyunDataSource mDataSource;
    /**
     * Weak so the flow does not keep the context alive; `get()` may yield null, and that value is
     * passed to the requests unchanged.
     */
    private WeakReference<Context> mContextWeak;
    /**
     * Set by the first step's success callback and read by most getters; null before then or after
     * a failure.
     */
    private VideoPlayInfo mVideoPlayInfo; // saas info
    /**
     * Set by the second step's success callback; `getPlayInfoList` and `getClientRand` read from
     * it.
     */
    protected MediaListInfo mMediaListInfo;    // mts info
    /**
     * Replaced with a fresh value on each `requestMediaInfo` call and copied into `mMediaListInfo`
     * on success.
     */
    protected String mClientRand; //加密的秘钥

    public DataSourceFlow(Context context, AliyunDataSource dataSource) {
        mContextWeak = new WeakReference<>(context);
        mDataSource = dataSource;
    }

    /**
     * 是否强制播放source中设置的清晰度
     *
     * @return 是否强制设置清晰度
     */
    @Override
    public boolean isForceQuality() {
        // Reads the data source without a null check, so the flow must be built with one;
        // `hasSource` reports whether it was.
        return mDataSource.isForceQuality();
    }

    @Override
    public void request() {
        requestPlayInfo(mContextWeak.get(), new OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                // The second step must wait for this callback, because it reads the region,
                // credentials and play domain that the first step just stored.
                requestMediaInfo();
            }

            @Override
            public void onFail(int errorCode, String errorMsg, String requestId) {
                // A first-step failure ends the flow here, and the second request is never
                // created.
                if (mOutFlowListener != null) {
                    mOutFlowListener.onFail(errorCode, errorMsg, requestId);
                }
            }
        });
    }

    @Override
    public void stopInner() {
        // Only the second-step request is tracked, because the first request object is a local in
        // `requestPlayInfo`.
        if (mediaListRequest != null) {
            mediaListRequest.stop();
        }
    }

    /**
     * 调用mts的sdk获取视频信息
     */
    private void requestMediaInfo() {
        requestMediaInfo(mContextWeak.get(), new OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                // This is the only path that reports overall success, and it is reached only after
                // both steps stored their results.
                if (mOutFlowListener != null) {
                    mOutFlowListener.onSuccess(requestId);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, String requestId) {
                if (mOutFlowListener != null) {
                    mOutFlowListener.onFail(errorCode, errorMsg, requestId);
                }
            }
        });
    }

    @Override
    protected boolean hasSource() {
        return mDataSource != null;
    }

    @Override
    public AliyunMediaInfo getAliyunMediaInfo() {
        // Starts from an empty info object, so any step that has not returned data leaves its
        // fields at their defaults.
        AliyunMediaInfo aliyunMediaInfo = new AliyunMediaInfo();
        PlayInfoList playInfoList = getPlayInfoList();
        if (playInfoList != null) {
            List<PlayInfo> infos = playInfoList.getPlayInfos();
            // Stays 0 when the list is missing or empty; otherwise the last entry's duration wins,
            // e.g. entries of 120 then 118 give 118.
            int duration = 0;
            if (infos != null) {
                // This chooser gets an empty client rand and is used here only to turn each play
                // info into a quality name.
                QualityChooser qualityChooser = new QualityChooser(playInfoList, "", IQualityChooser.InfoFrom.Saas);
                for (PlayInfo info : infos) {
                    String quality = qualityChooser.getQualityStr(info);
                    VcPlayerLog.d(TAG, "quality = " + quality);
                    aliyunMediaInfo.addQuality(quality, info.getSize());
                    duration = info.getDuration();
                }
            }

            aliyunMediaInfo.setDuration(duration);
        }

        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null) {
            aliyunMediaInfo.setTitle(videoInfo.getTitle());
            aliyunMediaInfo.setStatus(videoInfo.getStatus());
            aliyunMediaInfo.setVideoId(videoInfo.getVideoId());
            aliyunMediaInfo.setPostUrl(videoInfo.getCoverURL());
        }

        return aliyunMediaInfo;
    }

    @Override
    public QualityChooser getQualityChooser() {
        // Both values come from the second step and are null before it succeeds, so the chooser
        // then gets nulls.
        PlayInfoList playInfoList = getPlayInfoList();
        String clientRand = getClientRand();
        VcPlayerLog.w("lfj1022", "getQualityChooser = otherFlow");
        return new QualityChooser(playInfoList, clientRand);
    }

    /**
     * 获取mts加密秘钥
     *
     * @return 秘钥
     */
    protected String getClientRand() {
        // Returns the rand attached in the second step's success callback, not the live
        // `mClientRand` field.
        return mMediaListInfo != null ? mMediaListInfo.getClientRand() : null;
    }

    @Override
    public String getSourceSetQuality() {
        return mDataSource != null ? mDataSource.getQuality() : null;
    }

    public String getVideoId() {
        // Falls back to "" when there is no data source and no fetched video info.
        String videoId = "";
        if (mDataSource != null) {
            videoId = mDataSource.getVideoId();
        }

        // Once the first step has run, the service's id overrides the source's; e.g. source "a"
        // and fetched "b" give "b".
        if (mVideoPlayInfo != null) {
            VideoInfo videoInfo = getVideoInfo();
            if (videoInfo != null) {
                videoId = videoInfo.getVideoId();
            }
        }
        return videoId;
    }

    @Override
    public String getCustomId() {
        // Null until the first step has stored video info.
        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null) {
            return videoInfo.getCustomerId();
        }

        return null;
    }

    /**
     * 获取vod请求到的region
     *
     * @return region
     */
    protected String getRegion() {
        // Like the other credential and domain getters below, this returns null until the first
        // step has stored a result with play info.
        SaasPlayInfo saasPlayInfo = getPlayInfo();
        if (saasPlayInfo != null) {
            return saasPlayInfo.getRegion();
        }

        return null;
    }

    /**
     * 获取vod请求到的ak
     *
     * @return accesskeyId
     */
    protected String getAccessKeyId() {
        SaasPlayInfo saasPlayInfo = getPlayInfo();
        if (saasPlayInfo != null) {
            return saasPlayInfo.getAccessKeyId();
        }

        return null;
    }

    /**
     * 获取vod请求到的as
     *
     * @return AccessKeySecret
     */
    protected String getAccessKeySecret() {
        SaasPlayInfo saasPlayInfo = getPlayInfo();
        if (saasPlayInfo != null) {
            return saasPlayInfo.getAccessKeySecret();
        }

        return null;
    }

    /**
     * 获取vod请求到的authinfo
     *
     * @return authInfo
     */
    protected String getAuthInfo() {
        SaasPlayInfo saasPlayInfo = getPlayInfo();
        if (saasPlayInfo != null) {
            return saasPlayInfo.getAuthInfo();
        }

        return null;
    }

    /**
     * 获取vod请求到的token
     *
     * @return SecurityToken
     */
    protected String getSecurityToken() {
        SaasPlayInfo saasPlayInfo = getPlayInfo();
        if (saasPlayInfo != null) {
            return saasPlayInfo.getSecurityToken();
        }

        return null;
    }

    /**
     * 获取vod请求到的PlayDomain
     *
     * @return PlayDomain
     */
    protected String getPlayDomain() {
        SaasPlayInfo saasPlayInfo = getPlayInfo();
        if (saasPlayInfo != null) {
            return saasPlayInfo.getPlayDomain();
        }

        return null;
    }

    /**
     * 获取vod请求到的PlayInfo
     *
     * @return Info
     */
    private SaasPlayInfo getPlayInfo() {
        if (mVideoPlayInfo != null) {
            return mVideoPlayInfo.getPlayInfo();
        }

        return null;
    }

    /**
     * 获取vod请求到的VideoInfo
     *
     * @return Info
     */
    private VideoInfo getVideoInfo() {
        if (mVideoPlayInfo != null) {
            return mVideoPlayInfo.getVideoInfo();
        }

        return null;
    }

    /**
     * 获取mts请求到的playInfolist
     *
     * @return list
     */
    protected PlayInfoList getPlayInfoList() {
        // Null until the second step succeeds, which makes `getAliyunMediaInfo` skip quality and
        // duration.
        if (mMediaListInfo != null) {
            return mMediaListInfo.getPlayInfoList();
        }

        return null;
    }

    /**
     * 获取Saas信息，（VideoPlayInfo）
     *
     * @param context 上下文
     * @param l       回调
     */
    protected void requestPlayInfo(Context context, OnFlowResultListener l) {
        // The stop flag is checked only before the request is built; a stop here reports -1 with
        // an empty message and request id.
        if (wantStop) {
            VcPlayerLog.e(TAG, "VideoPlayInfoRequest fail : stop..");
            if (l != null) {
                l.onFail(-1, "", "");
            }
            return;
        }

        GetVideoPlayInfoRequest request = new GetVideoPlayInfoRequest(context, mDataSource, new BaseRequest.OnRequestListener<VideoPlayInfo>() {
            @Override
            public void onSuccess(VideoPlayInfo videoPlayInfo, String requestId) {
                // The result is stored before the listener is called, so `requestMediaInfo`,
                // started from that callback, can read it.
                mVideoPlayInfo = videoPlayInfo;
                if (l != null) {
                    l.onSuccess(requestId);
                }
            }

            @Override
            public void onFail(final int code, final String errorMsg, String requestId) {
                VcPlayerLog.e(TAG, "VideoPlayInfoRequest fail : code = " + code + ", msg = " + errorMsg);
                if (l != null) {
                    l.onFail(code, errorMsg, requestId);
                }
            }
        });
        // Threading follows the flow's `isRunAsync` setting; `get()` then starts the request.
        request.setRuninThread(isRunAsync());
        request.get();
    }

    /**
     * 获取MTS信息
     *
     * @param context 上下文
     * @param l       回调
     */
    protected void requestMediaInfo(Context context, OnFlowResultListener l) {
        // Each value is read from the first step's result, and any missing part reaches the
        // request as null.
        String region = getRegion();
        String ak = getAccessKeyId();
        String as = getAccessKeySecret();
        String authInfo = getAuthInfo();
        String token = getSecurityToken();
        String playDomain = getPlayDomain();
        String videoId = getVideoId();
        // A new rand is made for every call; only its encrypted form is sent, while the plain
        // value is kept for `getClientRand`.
        mClientRand = TBMPlayer.getClientRand();
        String encryptRand = TBMPlayer.getEncryptRand(mClientRand);
        mediaListRequest = new GetPlayInfoRequest(context, region, videoId, authInfo,
                ak, as, token, playDomain, encryptRand, new BaseRequest.OnRequestListener<MediaListInfo>() {
            @Override
            public void onSuccess(MediaListInfo mediaListInfo, String requestId) {
                VcPlayerLog.e(TAG, "MediaInfoRequest onSuccess : mediaListInfo = " + mediaListInfo);
                mMediaListInfo = mediaListInfo;
                // Attaching the rand to the response pairs it with the data it was sent for; this
                // relies on a non-null `mediaListInfo`.
                mMediaListInfo.setClientRand(mClientRand);
                if (l != null) {
                    l.onSuccess(requestId);
                }
            }

            @Override
            public void onFail(final int code, final String errorMsg, String requestId) {
                VcPlayerLog.e(TAG, "MediaInfoRequest fail : code = " + code + ", msg = " + errorMsg);
                if (l != null) {
                    l.onFail(code, errorMsg, requestId);
                }
            }
        });
        // This uses the same threading rule as the first step.
        mediaListRequest.setRuninThread(isRunAsync());
        mediaListRequest.get();
    }
}
