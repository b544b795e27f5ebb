package com.aliyun.vodplayer.core.downloader;

import android.content.Context;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

import java.io.File;

/**
 * 下载项的保存路径及本地已下载状态
 */
public class DownloadUtils {

    /**
     * The name holds vid, quality, encryption and format, so two items of one app never share it.
     */
    public static String createSavePath(AliyunDownloadMediaInfo info, Context context) {
        String name = info.getVid() + "_" + info.getQuality() + "_" + info.isEncripted() + "." + info.getFormat();
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    /**
     * A file of the item's full size at its save path makes it complete; a shorter one makes it
     * stopped at the progress reached. Without a file the item is left as it is.
     */
    public static void fillDownloadInfoFromCache(AliyunDownloadMediaInfo info, Context context) {
        File file = new File(info.getSavePath());
        if (!file.isFile()) {
            return;
        }
        long length = file.length();
        if (length >= info.getSize()) {
            info.setStatus(AliyunDownloadMediaInfo.Status.Complete);
            info.setProgress(100);
        } else {
            info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
            info.setProgress((int) (length * 100 / info.getSize()));
        }
    }
}
