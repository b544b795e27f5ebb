/*
 * Reads metadata from a local media file path and reports it through BaseRequest's listener.
 * runInBackground rejects an empty source, fills url and format, then calls generateLocalMedia.
 * That method uses a MediaMetadataRetriever to fill duration, width, height, title and cover.
 * Success is still sent when reading the metadata fails part way; any field not reached keeps its
 * default.
 */
package com.aliyun.vodplayer.core.requestflow.localSource.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.core.requestflow.localSource.bean.LocalMediaInfo;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.utils.BaseRequest;
import com.aliyun.vodplayer.utils.BitmapUtils;

import java.io.File;

/**
 * Reads a local source into a LocalMediaInfo. The result goes to the constructor's listener
 * through sendSuccessResult or sendFailResult.
 */
public class GetLocalInfoRequest extends BaseRequest<LocalMediaInfo>{
    private  LocalMediaInfo mLocalMediaInfo;
    private AliyunLocalSource mLocalSource;

    public GetLocalInfoRequest(Context context, AliyunLocalSource localSource, OnRequestListener<LocalMediaInfo> listener) {
        super(context, listener);
        this.mLocalSource = localSource;
    }

    @Override
    public void runInBackground() {
        // A null or empty source fails with ALIVC_ERR_DATA_ERROR and an empty trace id.
        if (TextUtils.isEmpty(mLocalSource.getSource())) {
            sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
            return;
        }
        // Url and format are filled here; duration, size, title and cover come from the file.
        mLocalMediaInfo = new LocalMediaInfo();
        mLocalMediaInfo.url = mLocalSource.getSource();
        //直接写死mp4
        mLocalMediaInfo.format = "mp4";
        generateLocalMedia();
        // No server is involved, so the trace id is empty.
        sendSuccessResult(mLocalMediaInfo, "");
    }

    /**
     * 生成video model， 主要是针对本地视频
     */
    private void generateLocalMedia() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String source = mLocalSource.getSource();
            // An unreadable path makes setDataSource throw a RuntimeException. The outer catch
            // swallows it, so every field set below keeps its default.
            retriever.setDataSource(source);

            //duration
            String durationData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int duration  = 0;
            try {
                // extractMetadata gives null when the key is missing; Integer.valueOf then throws
                // and duration stays 0. The value is in milliseconds, e.g. "123456" gives 123456.
                duration = Integer.valueOf(durationData);
            }catch (Exception e) {
            }
            mLocalMediaInfo.duration = duration;

            //video size
            String heightData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int height = 0;
            // Unparsable text such as "1080.5" is caught and leaves the value at 0.
            if (!TextUtils.isEmpty(heightData)) {
                try {
                    height = Integer.valueOf(heightData);
                }catch (Exception e) {
                }
            }
            mLocalMediaInfo.height = height;

            String widthData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int width = 0;
            if (!TextUtils.isEmpty(widthData)) {
                try {
                    width = Integer.valueOf(widthData);
                }catch (Exception e) {
                }
            }

            mLocalMediaInfo.width = width;
            //title
            String title = mLocalSource.getTitle();
            // Title fallback order is the source's title, then the file's embedded title, then the
            // file name, e.g. "/sdcard/movies/a.mp4" with no titles gives "a.mp4".
            if (TextUtils.isEmpty(title)) {
                title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            }
            if (TextUtils.isEmpty(title)) {
                File file = new File(source);
                title = file.getName();
            }
            mLocalMediaInfo.title = title;

            //cover
            String cover = mLocalSource.getCoverPath();
            if (TextUtils.isEmpty(cover)) {
                // getFrameAtTime can return null when no frame decodes, and then the cover stays
                // empty.
                Bitmap bitmap = retriever.getFrameAtTime();

                if (bitmap != null) {
                    File file = new File(source);
                    String fileName = mLocalMediaInfo.title;
                    // The frame is saved in the video's own directory under the resolved title,
                    // and the returned path becomes the cover.
                    cover = BitmapUtils.bitmap2File(bitmap, fileName, file.getParentFile().getAbsolutePath());
                }

            }
            mLocalMediaInfo.coverPath = cover;

        } catch(RuntimeException ex) {
            // Ignore failures while reading metadata.
        } finally {
            try {
                // Release runs in finally so the retriever's resources are freed even after a
                // failed read.
                retriever.release();
            } catch(Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
    }

    @Override
    public void stopInner() {}
}
