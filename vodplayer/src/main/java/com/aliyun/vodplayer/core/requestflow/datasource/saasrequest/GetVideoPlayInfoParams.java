/*
 * Builds the query parameters for the GetVideoPlayInfo action and signs them. The fixed channel
 * and version fields, the current time in milliseconds and the video id are sorted by key. They
 * are then flattened to text, Base64-encoded, joined with the play key and MD5-hashed into
 * `PlaySign`. The action name is added only after signing.
 */
package com.aliyun.vodplayer.core.requestflow.datasource.saasrequest;

import com.aliyun.vodplayer.utils.EncodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetVideoPlayInfoParams {
    private String mVid;     //视频的id
    private String mApiKey;

    public GetVideoPlayInfoParams(String videoId,String apiKey) {
        this.mVid=videoId;
        this.mApiKey=apiKey;
    }

    /**
     * 生成请求参数，包含视频id和签名
     * @return 参数
     */

    public Map<String, String> getParams() {
        // Insertion order does not matter because `getPlaySign` sorts the keys.
        Map<String,String>params=new HashMap<>();
        params.put("Channel",  "Android");
        // The timestamp changes on every call, so two calls for the same video give different
        // signatures.
        params.put("ClientTS","" + System.currentTimeMillis());
        params.put("ClientVersion", "0.0.1");
        params.put("SignVersion", "0.0.1");
        params.put("VideoId", mVid);
        String sign=getPlaySign(params);
        params.put("PlaySign", sign);
        // Added after the sign, so the action is not part of the signed text.
        params.put("Action", "GetVideoPlayInfo");
        return params;
    }

    private String getPlaySign(Map<String,String> params){
        String appSecret=mApiKey;
        List<String> names = new ArrayList<>();

        names.addAll(params.keySet());
        Collections.sort(names);

        //按排序后的键顺序保存参数
        Map<String, String> orderedParams = new LinkedHashMap<>();
        for (String name : names) {
            orderedParams.put(name, params.get(name));
        }
        // `Map.toString` gives text such as {Channel=Android, ClientTS=5}; the two replaces turn
        // any colon in a value into '=' and drop all spaces, giving {Channel=Android,ClientTS=5},
        // braces included.
        String message = orderedParams.toString();
        message = message.replace(":", "=");
        message = message.replace(" ", "");
        String paramStr = EncodeUtils.getBase64(message);
        //保证base64不被插入换行等危险字符串
        paramStr = paramStr.replaceAll("\n", "");
        paramStr = paramStr.replaceAll("\r", "");
        // 在计算sign时不需要任何URL编码规则
        String signStr = paramStr + appSecret;
        // The MD5 covers the Base64 text followed by the play key, so both sides must use the same
        // key and order.
        String sign = EncodeUtils.getMD5(signStr);
        return sign;
    }
}
