/*
 * Builds the action parameters for a GetVideoPlayAuth call: the video id, the security token and a
 * fixed AuthInfoTimeout, in a new map on each getParams call.
 */
package com.aliyun.vodplayer.core.requestflow.vidsts;

import java.util.HashMap;
import java.util.Map;

public class VidStsParams {
    private String mMediaId;
    private String mToken;

    public VidStsParams(String mediaId, String securityToken) {
        mMediaId = mediaId;
        mToken = securityToken;
    }

    public Map<String, String> getParams(){
        Map<String,String> params = new HashMap<>();
        params.put("Action", "GetVideoPlayAuth");
        params.put("VideoId", mMediaId);
        params.put("SecurityToken", mToken);
        params.put("AuthInfoTimeout","7200");
        return params;
    }

}
