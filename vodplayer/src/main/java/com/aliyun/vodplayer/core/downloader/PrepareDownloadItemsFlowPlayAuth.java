/*
 * Prepares the list of downloadable streams for a video described by a play auth. The play auth is
 * parsed first; if parsing fails, the flow ends with a parse error and an empty request id.
 * Otherwise a video config request fetches the download mode. "off" ends with a no-permission
 * error; any other mode is handed to TBMPlayer and followed by a BaseFlow request. On success, one
 * AliyunDownloadMediaInfo per returned play info goes to the listener, or a no-match error if
 * none. The async flag from prepare or prepareAsync applies to both requests.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.downloader.bean.DownloadMediaInfo;
import com.aliyun.vodplayer.core.downloader.bean.VideoConfig;
import com.aliyun.vodplayer.core.downloader.request.GetVideoConfigRequest;
import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.authinfo.bean.AuthPlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.utils.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class PrepareDownloadItemsFlowPlayAuth extends BasePrepareDownloadItemsFlow {

    private AliyunPlayAuth mPlayAuth;
    /**
     * Set from the video config response; it stays null until that request succeeds.
     */
    private String downloadMode = null;
    /**
     * Only set for the on-encryption and on-normal modes. For any other mode it keeps its previous
     * value, null on a fresh instance, and getDownloadInfos passes that value to the chooser.
     */
    private IQualityChooser.ChoosePriority choosePriority;
    private AliyunMediaInfo mAliyunMediaInfo;
    private QualityChooser mQualityChooser;

    PrepareDownloadItemsFlowPlayAuth(Context context, AliyunPlayAuth playAuth) {
        super(context);
        this.mPlayAuth = playAuth;
    }

    @Override
    public void prepare() {
        prepareActual(false);
    }

    @Override
    public void prepareAsync() {
        prepareActual(true);
    }

    /**
     * Both prepare entry points share this path; the flag only decides whether each of the two
     * requests is run asynchronously.
     */
    private void prepareActual(boolean async) {
        AuthPlayInfo authPlayInfo = AuthPlayInfo.getAuthPlayInfo(mPlayAuth);
        if (authPlayInfo == null) {
            if (onPrepareResultListener != null) {
                onPrepareResultListener.onFail(AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getCode(),
                        AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getDescription(mContextWeak.get()), "");
            }
            return;
        }

        requestVideoConfig(authPlayInfo, async);
    }

    private void requestVideoConfig(AuthPlayInfo authPlayInfo, boolean async) {

        GetVideoConfigRequest videoConfigRequest = new GetVideoConfigRequest(mContextWeak.get(), authPlayInfo.getAuthInfo(),
                authPlayInfo.getAccessKeyId(), authPlayInfo.getAccessKeySecret(), authPlayInfo.getRegion(),
                authPlayInfo.getSecurityToken(), mPlayAuth.getVideoId(), new BaseRequest.OnRequestListener<VideoConfig>() {
            @Override
            public void onSuccess(VideoConfig requestInfo, String requestId) {
                downloadMode = requestInfo.getDownloadMode();
                VcPlayerLog.d("downloadMode", " downloadMode = " + downloadMode);
                // The exact, case-sensitive string "off" stops the flow here, before any play info
                // is requested.
                if (downloadMode.equals("off")) {
                    if (onPrepareResultListener != null) {
                        onPrepareResultListener.onFail(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getCode(),
                                AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getDescription(mContextWeak.get()), requestId);
                    }
                    return;
                }

                if (downloadMode.equals("on-encryption") || downloadMode.equals("on-normal")) {//加密、非加密优先
                    choosePriority = IQualityChooser.ChoosePriority.EncryptionNormal;
                }
                //更新TBMPlayer的downloadMode
                TBMPlayer.setDownloadMode(downloadMode);

                // Chaining here means the BaseFlow request starts only after the config request
                // succeeded, and it reuses the same async flag.
                requestDownloadMediaInfo(async);
            }

            @Override
            public void onFail(int code, String errorMsg, String requestId) {
                if (onPrepareResultListener != null) {
                    onPrepareResultListener.onFail(code, errorMsg, requestId);
                }
            }
        });

        videoConfigRequest.setRuninThread(async);
        videoConfigRequest.get();
    }


    private void requestDownloadMediaInfo(boolean async) {
        final BaseFlow baseFlow = BaseFlow.create(mContextWeak.get(), mPlayAuth);

        baseFlow.setOnFlowResultListener(new BaseFlow.OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {

                // Stored in fields because getDownloadInfos reads both; they must be assigned
                // before generateDownloadItems is called.
                mAliyunMediaInfo =  baseFlow.getAliyunMediaInfo();
                mQualityChooser = baseFlow.getQualityChooser();
                generateDownloadItems(requestId);
            }

            @Override
            public void onFail(int code, String errorMsg, String requestId) {
                if (onPrepareResultListener != null) {
                    onPrepareResultListener.onFail(code, errorMsg, requestId);
                }
            }
        });
        baseFlow.setRunAsync(async);
        baseFlow.request();

    }

    private void generateDownloadItems(final String requestId) {
        // Only the AliyunDownloadMediaInfo part of each built item reaches the listener; the
        // wrapper holding key and URL is dropped here.
        List<DownloadMediaInfo> mediaItems = getDownloadInfos();
        List<AliyunDownloadMediaInfo> mediaInfoList = new ArrayList<AliyunDownloadMediaInfo>();
        if (mediaItems != null && !mediaItems.isEmpty()) {
            //从PlayInfo信息中生成下载数据结构
            for (DownloadMediaInfo item : mediaItems) {
                AliyunDownloadMediaInfo aliyunInfo = item.getOutMediaInfo();
                if (aliyunInfo != null) {
                    mediaInfoList.add(aliyunInfo);
                }
            }
        }
        // A null list, an empty list, or items that all lack an out media info end as a no-match
        // failure.
        if (mediaInfoList.isEmpty()) {
            onPrepareResultListener.onFail(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getDescription(mContextWeak.get()), requestId);
        } else {
            onPrepareResultListener.onSuccess(mediaInfoList);
        }
    }

    private List<DownloadMediaInfo> getDownloadInfos() {
        List<DownloadMediaInfo> downloadMediaInfos = null;
        // The priority comes from the download mode; see choosePriority.
        List<PlayInfo> downloadPlayInfo = mQualityChooser.getDownloadPlayInfo(choosePriority);
        if (downloadPlayInfo == null || downloadPlayInfo.isEmpty()) {
            return downloadMediaInfos;
        }
        downloadMediaInfos = new ArrayList<>();
        // Every play info becomes one item, with no filtering by format or quality, so three play
        // infos give three entries in the listener's list.
        for (PlayInfo playInfo : downloadPlayInfo) {
            String rand = playInfo.getRand();
            String plainText = playInfo.getPlainText();
            String clientRand = mQualityChooser.getClientRand();
            // TBMPlayer computes the key and circle count from the chooser's client rand and this
            // play info's rand and plain text; both stay on the wrapper only.
            String key = TBMPlayer.getKey(clientRand, rand, plainText);
            int circleCount = TBMPlayer.getCircleCount(clientRand, rand, "");

            DownloadMediaInfo downloadMediaInfo = new DownloadMediaInfo();
            downloadMediaInfo.setCircleCount(circleCount);
            downloadMediaInfo.setKey(key);
            downloadMediaInfo.setDownloadUrl(playInfo.getURL());

            AliyunDownloadMediaInfo outMediaInfo = new AliyunDownloadMediaInfo();
            // Status Prepare and progress 0 are set before fillDownloadInfoFromCache, so that
            // call, which runs last, decides the final value of any field it writes.
            outMediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
            outMediaInfo.setProgress(0);
            outMediaInfo.setQuality(mQualityChooser.getQualityStr(playInfo));
            outMediaInfo.setFormat(playInfo.getFormat());
            outMediaInfo.setDuration(playInfo.getDuration());
            outMediaInfo.setSize(playInfo.getSize());
            outMediaInfo.setEncripted(playInfo.isEncryption() ? 1 : 0);
            outMediaInfo.setCoverUrl(mAliyunMediaInfo.getPostUrl());
            outMediaInfo.setTitle(mAliyunMediaInfo.getTitle());
            outMediaInfo.setVid(mAliyunMediaInfo.getVideoId());
            // Created only after quality, format, encryption and vid are set, so createSavePath
            // sees those values on the object it receives.
            String savePath = DownloadUtils.createSavePath(outMediaInfo, mContextWeak.get());
            outMediaInfo.setSavePath(savePath);
            VcPlayerLog.d("aa","downloadNetFlow ..title = "+outMediaInfo.getTitle());

            //下载状态从本地获取
            DownloadUtils.fillDownloadInfoFromCache(outMediaInfo,mContextWeak.get());

            downloadMediaInfo.setOutMediaInfo(outMediaInfo);

            downloadMediaInfos.add(downloadMediaInfo);
        }
        return downloadMediaInfos;
    }

}
