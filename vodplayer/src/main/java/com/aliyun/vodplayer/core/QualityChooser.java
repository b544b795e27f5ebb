package com.aliyun.vodplayer.core;

import android.text.TextUtils;

import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Names the quality of each rendition and picks renditions by quality or for download.
 */
public class QualityChooser implements IQualityChooser {

    /**
     * Qualities from lowest to highest; OD, the original, is the highest.
     */
    private static final List<String> QUALITIES = Arrays.asList("FD", "LD", "SD", "HD", "2K", "4K", "OD");

    private PlayInfoList mPlayInfoList;
    private String mClientRand;
    private InfoFrom mInfoFrom;

    public QualityChooser(PlayInfoList playInfoList, String clientRand) {
        this(playInfoList, clientRand, InfoFrom.Saas);
    }

    public QualityChooser(PlayInfoList playInfoList, String clientRand, InfoFrom infoFrom) {
        mPlayInfoList = playInfoList;
        mClientRand = clientRand;
        mInfoFrom = infoFrom;
    }

    /**
     * The Saas service names qualities itself, so its definition is the quality. An Mts
     * definition is a quality only when it is a known one; otherwise this gives "".
     */
    @Override
    public String getQualityStr(PlayInfo playInfo) {
        String definition = playInfo.getDefinition();
        if (mInfoFrom == InfoFrom.Saas || QUALITIES.contains(definition)) {
            return definition;
        }
        return "";
    }

    /**
     * The downloadable renditions in list order; EncryptionNormal moves encrypted downloads before
     * normal ones. Null without a list.
     */
    @Override
    public List<PlayInfo> getDownloadPlayInfo(ChoosePriority priority) {
        List<PlayInfo> playInfos = getPlayInfos();
        if (playInfos == null) {
            return null;
        }
        List<PlayInfo> encrypted = new ArrayList<>();
        List<PlayInfo> downloads = new ArrayList<>();
        for (PlayInfo playInfo : playInfos) {
            if (!playInfo.canDownload()) {
                continue;
            }
            if (priority == ChoosePriority.EncryptionNormal
                    && PlayInfo.DOWNLOAD_ENCRYPTION.equals(playInfo.getDownloadType())) {
                encrypted.add(playInfo);
            } else {
                downloads.add(playInfo);
            }
        }
        encrypted.addAll(downloads);
        return encrypted;
    }

    /**
     * The first rendition of that quality. When it is absent and not forced, the rendition of the
     * nearest known quality (the higher one on a tie), or the first rendition when the quality is
     * unknown. Null when there is none.
     */
    @Override
    public PlayInfo getPlayInfo(String quality, boolean forceQuality) {
        List<PlayInfo> playInfos = getPlayInfos();
        if (playInfos == null || playInfos.isEmpty()) {
            return null;
        }
        for (PlayInfo playInfo : playInfos) {
            if (TextUtils.equals(getQualityStr(playInfo), quality)) {
                return playInfo;
            }
        }
        if (forceQuality) {
            return null;
        }
        int wanted = QUALITIES.indexOf(quality);
        PlayInfo nearest = playInfos.get(0);
        int nearestDistance = Integer.MAX_VALUE;
        for (PlayInfo playInfo : playInfos) {
            int rank = QUALITIES.indexOf(getQualityStr(playInfo));
            if (wanted < 0 || rank < 0) {
                continue;
            }
            // Twice the distance, less one for a higher quality, so a tie goes to the higher one.
            int distance = 2 * Math.abs(rank - wanted) - (rank > wanted ? 1 : 0);
            if (distance < nearestDistance) {
                nearest = playInfo;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    @Override
    public String getClientRand() {
        return mClientRand;
    }

    private List<PlayInfo> getPlayInfos() {
        return mPlayInfoList != null ? mPlayInfoList.getPlayInfos() : null;
    }
}
