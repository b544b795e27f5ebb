/*
 * Builds the list of downloadable streams for a video id source. prepare and prepareAsync both run
 * one BaseFlow request and differ only in the async flag. On success the flow's media info and
 * quality chooser are stored. Each play info returned for the EncryptionNormal priority becomes
 * one AliyunDownloadMediaInfo with default status, a save path and any locally cached state, and
 * the list goes to the listener. An empty result is reported as a no-match failure; flow errors
 * are forwarded with their code, message and request id.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.downloader.bean.DownloadMediaInfo;
import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVidSource;

import java.util.ArrayList;
import java.util.List;

public class PrepareDownloadItemsFlowVidsource extends BasePrepareDownloadItemsFlow {
    private static final String TAG = PrepareDownloadItemsFlowVidsource.class.getSimpleName();
    private  AliyunVidSource mVidSource;
    private  AliyunMediaInfo mAliyunMediaInfo;
    private  QualityChooser  mQualityChooser;

    PrepareDownloadItemsFlowVidsource(Context context, AliyunVidSource vidSource) {
        super(context);
        mVidSource = vidSource;
    }

    @Override
    public void prepare() {
        requestDownloadMediaInfo(false);
    }

    @Override
    public void prepareAsync() {
        requestDownloadMediaInfo(true);
    }

    private void requestDownloadMediaInfo(boolean async) {
        // mContextWeak and onPrepareResultListener are inherited from
        // BasePrepareDownloadItemsFlow.
        final BaseFlow baseFlow = BaseFlow.create(mContextWeak.get(), mVidSource);
        baseFlow.setOnFlowResultListener(new BaseFlow.OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                // Saved into fields because getDownloadInfos reads both, so these assignments must
                // come before generateDownloadItems.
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
        // Only the AliyunDownloadMediaInfo part of each item is kept for the listener; the
        // wrapper's key, circle count and URL are not passed on.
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
        // A null list, an empty list, or items without an out media info all lead to the no-match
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
        // Unlike the play-auth flow, no video config request is made here. The priority is always
        // EncryptionNormal and no download mode is sent to TBMPlayer.
        List<PlayInfo> downloadPlayInfo = mQualityChooser.getDownloadPlayInfo(IQualityChooser.ChoosePriority.EncryptionNormal);
        if (downloadPlayInfo == null || downloadPlayInfo.isEmpty()) {
            return downloadMediaInfos;
        }
        downloadMediaInfos = new ArrayList<>();
        // No filtering: each play info yields exactly one entry, so two returned play infos give a
        // list of two.
        for (PlayInfo playInfo : downloadPlayInfo) {
            String rand = playInfo.getRand();
            String plainText = playInfo.getPlainText();
            String clientRand = mQualityChooser.getClientRand();
            // TBMPlayer derives the key and circle count from the chooser's client rand and this
            // play info's rand and plain text.
            String key = TBMPlayer.getKey(clientRand, rand, plainText);
            int circleCount = TBMPlayer.getCircleCount(clientRand, rand, "");

            DownloadMediaInfo downloadMediaInfo = new DownloadMediaInfo();
            downloadMediaInfo.setCircleCount(circleCount);
            downloadMediaInfo.setKey(key);
            downloadMediaInfo.setDownloadUrl(playInfo.getURL());

            AliyunDownloadMediaInfo outMediaInfo = new AliyunDownloadMediaInfo();
            // Status Prepare and progress 0 are defaults, and the cache fill below runs after
            // them, so any field it writes wins.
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
            // Made after quality, format, encryption and vid are set, so createSavePath sees those
            // values on the object it receives.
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
