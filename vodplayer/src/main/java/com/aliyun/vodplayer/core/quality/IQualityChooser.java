package com.aliyun.vodplayer.core.quality;

import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;

import java.util.List;

/**
 * Picks renditions out of a request's play info list.
 */
public interface IQualityChooser {

    /**
     * Which service the play info list came from.
     */
    enum InfoFrom {
        Saas, Mts
    }

    /**
     * Order of the downloadable renditions: EncryptionNormal puts encrypted downloads before
     * normal ones.
     */
    enum ChoosePriority {
        EncryptionNormal
    }

    String getQualityStr(PlayInfo playInfo);

    List<PlayInfo> getDownloadPlayInfo(ChoosePriority priority);

    PlayInfo getPlayInfo(String quality, boolean forceQuality);

    String getClientRand();
}
