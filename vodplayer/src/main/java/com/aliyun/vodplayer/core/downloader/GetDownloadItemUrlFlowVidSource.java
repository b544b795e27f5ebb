/*
 * Resolves one downloadable stream for a video id source. It runs a BaseFlow request without the
 * async flag, then picks the first play info whose format, encryption flag and quality string
 * equal those of a target AliyunDownloadMediaInfo. The result goes to an
 * OnPrepareStartResultListener. prepare() creates the flow and keeps it so stop() can reach it.
 * The flow's success callback stores the media info and quality chooser in fields that
 * getTargetDownloadInfo reads, and a miss is reported as a no-match failure.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.downloader.bean.DownloadMediaInfo;
import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVidSource;

import java.lang.ref.WeakReference;
import java.util.List;

public class GetDownloadItemUrlFlowVidSource {

    /**
     * Holds the application context rather than the caller's context; being a weak reference, each
     * get() may return null once the referent is gone.
     */
    private  WeakReference<Context> mContextWeak;
    private  AliyunVidSource  mVidSource;
    /**
     * Fixed at EncryptionNormal in the constructor and never changed, so every lookup asks the
     * chooser with the same priority.
     */
    private  IQualityChooser.ChoosePriority mChoosePriority;
    private  OnPrepareStartResultListener onPrepareResultListener;
    private  AliyunMediaInfo  mAliyunMediaInfo;
    private  QualityChooser mQualityChooser;
    /**
     * Used only as a match template: its format, encryption flag and quality are compared, and the
     * result is a newly built object, not this one.
     */
    private AliyunDownloadMediaInfo  mTargetMediaInfo;

    public GetDownloadItemUrlFlowVidSource(Context context,AliyunVidSource vidSource, AliyunDownloadMediaInfo outMediaInfo) {
        mContextWeak = new WeakReference<Context>(context.getApplicationContext());
        mVidSource = vidSource;
        mChoosePriority = IQualityChooser.ChoosePriority.EncryptionNormal;
        mTargetMediaInfo = outMediaInfo;
    }


    public void setOnPrepareResultListener(OnPrepareStartResultListener onPrepareResultListener) {
        this.onPrepareResultListener = onPrepareResultListener;
    }


    public interface OnPrepareStartResultListener {
        void onSuccess(DownloadMediaInfo downloadMediaInfo);
        void onFail(int errorCode, String errorStr, String requestId);
    }


    private boolean wantStop = false;

    /**
     * Calling this before prepare() only sets the flag, because no BaseFlow exists yet to stop;
     * prepare() then stops its flow before the request, which reports failure code -1.
     */
    public void  stop(){
        wantStop = true;
        if (baseFlow != null) {
            baseFlow.stop();
        }
    }


    /**
     * Created anew by each prepare() call, so stop() only reaches the most recent flow.
     */
    private BaseFlow baseFlow;
    public void prepare() {

        baseFlow = BaseFlow.create(mContextWeak.get(), mVidSource);

        baseFlow.setOnFlowResultListener(new BaseFlow.OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {

                // Both fields must be set before generateDownloadItem runs, because
                // getTargetDownloadInfo reads them.
                mAliyunMediaInfo =  baseFlow.getAliyunMediaInfo();
                mQualityChooser = baseFlow.getQualityChooser();
                generateDownloadItem(requestId);
            }

            @Override
            public void onFail(int code, String errorMsg, String requestId) {
                if (onPrepareResultListener != null) {
                    onPrepareResultListener.onFail(code, errorMsg, requestId);
                }
            }
        });
        // Always runs with async off, unlike the list flows, which take the flag from their
        // caller.
        baseFlow.setRunAsync(false);
        if (wantStop) {
            baseFlow.stop();
        }
        baseFlow.request();

    }

    private void generateDownloadItem(final String requestId) {
        DownloadMediaInfo  item = getTargetDownloadInfo();
        if (item == null) {
            onPrepareResultListener.onFail(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getDescription(mContextWeak.get()), requestId);
        } else {
            onPrepareResultListener.onSuccess(item);
        }
    }



    private DownloadMediaInfo getTargetDownloadInfo() {
        // A null or empty list yields null, which generateDownloadItem turns into a no-match
        // failure.
        List<PlayInfo> downloadPlayInfo = mQualityChooser.getDownloadPlayInfo(mChoosePriority);
        if (downloadPlayInfo == null || downloadPlayInfo.isEmpty()) {
            return null;
        }

        // Returns on the first match in the chooser's list order, and later duplicates are
        // ignored. A target whose isEncripted() is 1 matches only play infos whose isEncryption()
        // is true; 0 or any other value matches only unencrypted ones.
        for (PlayInfo playInfo : downloadPlayInfo) {

            //相同的format、encryption、quality 的判定，选择component
            if (playInfo.getFormat().equals(mTargetMediaInfo.getFormat())
                    && playInfo.isEncryption() == (mTargetMediaInfo.isEncripted()==1)
                    && mQualityChooser.getQualityStr(playInfo).equals(mTargetMediaInfo.getQuality())){

                String rand = playInfo.getRand();
                String plainText = playInfo.getPlainText();
                String clientRand = mQualityChooser.getClientRand();
                // TBMPlayer computes the key and circle count from the chooser's client rand and
                // this play info's rand and plain text; both are stored on the wrapper.
                String key = TBMPlayer.getKey(clientRand, rand, plainText);
                int circleCount = TBMPlayer.getCircleCount(clientRand, rand, "");

                DownloadMediaInfo downloadMediaInfo = new DownloadMediaInfo();
                downloadMediaInfo.setCircleCount(circleCount);
                downloadMediaInfo.setKey(key);
                downloadMediaInfo.setDownloadUrl(playInfo.getURL());
                // Unlike the list-building flows, this item also carries the play info's download
                // type and encryption type.
                downloadMediaInfo.setDownloadType(playInfo.getDownloadType());
                downloadMediaInfo.setEncryptionType(playInfo.getEncryptionType());


                AliyunDownloadMediaInfo outMediaInfo = new AliyunDownloadMediaInfo();
                // Status Prepare and progress 0 are defaults. fillDownloadInfoFromCache runs after
                // them, so any value it writes for the same fields wins.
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
                // The save path is made after quality, format, encryption and vid are set, so
                // createSavePath sees those values on the object it receives.
                String savePath = DownloadUtils.createSavePath(outMediaInfo, mContextWeak.get());
                outMediaInfo.setSavePath(savePath);
                DownloadUtils.fillDownloadInfoFromCache(outMediaInfo,mContextWeak.get());

                downloadMediaInfo.setOutMediaInfo(outMediaInfo);

                return downloadMediaInfo;
            }
        }
        return null;
    }

}
