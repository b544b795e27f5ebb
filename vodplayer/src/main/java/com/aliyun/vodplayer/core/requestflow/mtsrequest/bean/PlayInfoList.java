/*
 * Wraps the list of PlayInfo entries, either parsed from the "PlayInfo" array of a JSON object or
 * passed straight to the constructor.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest.bean;

import com.alivc.player.VcPlayerLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  播放地址的集合类
 */
public class PlayInfoList {
    private static final String TAG = PlayInfoList.class.getSimpleName();
    private List<PlayInfo> mPlayInfos;

    public PlayInfoList(List<PlayInfo> playInfos) {
        mPlayInfos = playInfos;
    }

    public static PlayInfoList getInfoFromJson(JSONObject jsonObject) {
        if (jsonObject == null)
        {
            return null;
        }
        // A missing or non-array "PlayInfo" key makes getJSONArray throw; the error is logged and
        // null is returned instead of an empty list.
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("PlayInfo");
            List<PlayInfo> playInfos = PlayInfo.getInfoArrayFromJson(jsonArray);
            return new PlayInfoList(playInfos);
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
        }
        return null;
    }

    public List<PlayInfo> getPlayInfos() {
        return mPlayInfos;
    }
}
