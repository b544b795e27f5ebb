/*
 * Describes one playable stream (definition, size, resolution, bitrate, URL, encryption and
 * download flags) and builds lists of them from JSON. getInfoArrayFromJson walks the array and
 * hands each object to the private getInfoFromJson, which reads each field through JsonUtil,
 * mostly passing both a capitalized and a lowercase key name. The encryption marker decides
 * whether the rand and plaintext values are read at all. copyFrom and the setters let callers
 * build or duplicate entries without JSON.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest.bean;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfo {
    private static final String TAG = PlayInfo.class.getSimpleName();
    // 播放地址多分辨率清晰度的定义
    private String mDefinition;
    // 播放地址的持续时长
    private int mDuration;
    // 播放地址的文件大小
    private int mSize;
    // 播放地址的帧率信息
    private int mFps;
    // 播放地址的编码码率信息
    private double mBitrate;
    // 播放地址的转码格式信息
    private String mFormat;
    // 播放地址
    private String mUrl;
    // 播放地址的加密标识
    private int mEncryption = 0;
    private String mActivityName;

    private int mHeight;
    private int mWidth;
    /**
     * These start as empty strings, so unencrypted entries, whose rand and plaintext are never
     * read, return "" rather than null.
     */
    private String mRand = "";
    private String mPlainText = "";
    private String mStreamType;
    private String mJobId;
    /**
     * Marker value 1: an mEncryption equal to it means encrypted, and mEncryptionType starts at it
     * until getInfoFromJson overwrites it.
     */
    private static final int ENCRYPTION = 1;
    private String mDownloadType = "";
    private int mEncryptionType = ENCRYPTION;

    /**
     * Copies every instance field one by one; the string fields share references, which is
     * harmless because strings are immutable. A null argument gives null.
     */
    public static PlayInfo copyFrom(PlayInfo info) {
        if (info == null) {
            return null;
        }

        PlayInfo newInfo = new PlayInfo();
        newInfo.mActivityName = info.mActivityName;
        newInfo.mDuration = info.mDuration;
        newInfo.mHeight = info.mHeight;
        newInfo.mUrl = info.mUrl;
        newInfo.mFps = info.mFps;
        newInfo.mWidth = info.mWidth;
        newInfo.mBitrate = info.mBitrate;
        newInfo.mSize = info.mSize;
        newInfo.mFormat = info.mFormat;
        newInfo.mDefinition = info.mDefinition;
        newInfo.mEncryption = info.mEncryption;
        newInfo.mRand = info.mRand;
        newInfo.mPlainText = info.mPlainText;
        newInfo.mStreamType = info.mStreamType;
        newInfo.mJobId = info.mJobId;
        newInfo.mDownloadType = info.mDownloadType;
        newInfo.mEncryptionType = info.mEncryptionType;

        return newInfo;
    }

    public static List<PlayInfo> getInfoArrayFromJson(JSONArray jsonArray) {
        // A null array gives null, not an empty list, so callers have to handle both.
        if (jsonArray == null) {
            VcPlayerLog.w(TAG, "jsonArray == null ");
            return null;
        }

        List<PlayInfo> playInfos = new ArrayList<PlayInfo>();
        int length = jsonArray.length();
        VcPlayerLog.w(TAG, "getInfoArrayFromJson() length = " + length);
        for (int i = 0; i < length; ++i) {
            // An element that is not a JSON object throws here; it is logged and skipped, and the
            // loop goes on, so the result can be shorter than the array, e.g. 3 elements with one
            // bad one give 2 entries.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PlayInfo playInfo = getInfoFromJson(jsonObject);
                if (playInfo != null) {
                    VcPlayerLog.w(TAG, "getInfoArrayFromJson() add = " + playInfo.getURL());
                    playInfos.add(playInfo);
                }
            } catch (JSONException e) {
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
            }
        }
        VcPlayerLog.w(TAG, "getInfoArrayFromJson() return length = " + playInfos.size());
        return playInfos;
    }

    private static PlayInfo getInfoFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        PlayInfo playInfo = new PlayInfo();
        playInfo.mDuration = JsonUtil.getInt(jsonObject, "Duration", "duration");
        playInfo.mHeight = JsonUtil.getInt(jsonObject, "Height", "height");
        playInfo.mUrl = JsonUtil.getString(jsonObject, "PlayURL", "Url");
        playInfo.mFps = JsonUtil.getInt(jsonObject, "Fps", "fps");
        playInfo.mWidth = JsonUtil.getInt(jsonObject, "Width", "width");
        playInfo.mBitrate = JsonUtil.getDouble(jsonObject, "Bitrate", "bitrate");
        playInfo.mSize = JsonUtil.getInt(jsonObject, "Size", "size");
        playInfo.mStreamType = JsonUtil.getString(jsonObject, "StreamType", "streamType");
        playInfo.mJobId = JsonUtil.getString(jsonObject, "JobId", "jobId");
        playInfo.mFormat = JsonUtil.getString(jsonObject, "Format", "format");
        playInfo.mDefinition = JsonUtil.getString(jsonObject, "Definition", "definition");

        // Only the value 1 counts as encrypted, which isEncryption also checks; any other number,
        // e.g. 0 or 2, leaves rand and plaintext empty.
        playInfo.mEncryption = JsonUtil.getInt(jsonObject, "Encrypt", "encryption");
        playInfo.mActivityName = JsonUtil.getString(jsonObject, "activityName");

        playInfo.mDownloadType = JsonUtil.getString(jsonObject, "downloadType");

        // Overwrites the ENCRYPTION default with whatever JsonUtil returns for "encryptionType",
        // so the default only survives in instances made with new.
        playInfo.mEncryptionType = JsonUtil.getInt(jsonObject, "encryptionType");

        // Rand and plaintext depend on mEncryption being set above, so this check must stay after
        // that assignment.
        if (playInfo.mEncryption == ENCRYPTION) {
            playInfo.mRand = JsonUtil.getString(jsonObject, "Rand", "rand");
            playInfo.mPlainText = JsonUtil.getString(jsonObject, "Plaintext", "plaintext");
        }
        return playInfo;
    }

    public String getDefinition() {
        return mDefinition;
    }

    public void setDefinition(String definition) {
        this.mDefinition = definition;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuraion(int duraion) {
        this.mDuration = duraion;
    }

    public String getURL() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String format) {
        this.mFormat = format;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Returns the larger side whatever the orientation, e.g. 720x1280 and 1280x720 both give 1280.
     */
    public int getMaxWH() {
        return Math.max(mWidth, mHeight);
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public String getActivityName() {
        return mActivityName;
    }

    public void setActivityName(String activityName) {
        this.mActivityName = activityName;
    }

    public void setEncryption(int encryption) {
        this.mEncryption = encryption;
    }

    public boolean isEncryption() {
        return mEncryption == ENCRYPTION;
    }

    public String getPlainText() {
        return mPlainText;
    }

    public int getSize() {
        return mSize;
    }

    public String getRand() {
        return mRand;
    }

    public double getBitrate() {
        return mBitrate;
    }

    /**
     * Needs an exact, case-sensitive match on "Encryption" or "Normal"; the default empty string
     * or any other value means not downloadable.
     */
    public boolean canDownload() {
        return DOWNLOAD_ENCRYPTION.equals(mDownloadType) || DOWNLOAD_NORMAL.equals(mDownloadType);
    }
    public static final String DOWNLOAD_ENCRYPTION = "Encryption";
    public static final String DOWNLOAD_NORMAL = "Normal";

    public String getDownloadType() {
        return mDownloadType;
    }

    /**
     * Gives the value read from JSON for parsed entries, or 1 for entries built without JSON.
     */
    public int getEncryptionType() {
        return mEncryptionType;
    }
    public int getFps() {
        return mFps;
    }

    public String getJobId() {
        return mJobId;
    }
}
