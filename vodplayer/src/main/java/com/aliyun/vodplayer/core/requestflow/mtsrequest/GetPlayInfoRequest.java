/*
 * Runs the GetPlayInfo lookup inside BaseRequest, following the same steps as GetMediaInfoRequest
 * but against the region's vod host. runInBackground adds a Version entry to the public
 * parameters, merges them with GetPlayInfoParams into one URL through ParamsUtil, fetches it with
 * HttpClientHelper, and turns the JSON reply into a MediaListInfo or an error code. wantStop is
 * checked once before the fetch, and stopInner stops the helper stored in the httpClientHelper
 * field.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.MediaListInfo;
import com.aliyun.vodplayer.request.ParamsUtil;
import com.aliyun.vodplayer.request.PublicParams;
import com.aliyun.vodplayer.utils.BaseRequest;
import com.aliyun.vodplayer.utils.HttpClientHelper;
import com.aliyun.vodplayer.utils.JsonUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取视频播放地址
 */
public class GetPlayInfoRequest extends BaseRequest {

    private static final String TAG = GetPlayInfoRequest.class.getSimpleName();

    /**
     * Weak, so a pending request does not pin the Context; it is used only to localise error
     * descriptions.
     */
    private WeakReference<Context> mContextWeak;
    private String mRegion;
    private String mMediaId;
    private String mAuthInfo;
    /**
     * The key pair drives both PublicParams and ParamsUtil; the token, domain and rand go only
     * into GetPlayInfoParams, and there is no HLS token here.
     */
    private String accessKey;
    private String accessSecret;
    private String securityToken;
    private String playDomain;
    private String encryptRand;

    public GetPlayInfoRequest(Context context, String region, String mediaId, String authinfo, String accessKey,
                               String accessSecret, String securityToken, String playDomain, String encryptRand,
                               OnRequestListener l) {
        super(context, l);
        this.mContextWeak = new WeakReference<>(context);
        this.mRegion = region;
        this.mMediaId = mediaId;
        this.mAuthInfo = authinfo;
        this.accessKey = accessKey;
        this.accessSecret = accessSecret;
        this.securityToken = securityToken;
        this.playDomain = playDomain;
        this.encryptRand = encryptRand;
    }

    /**
     * Set in runInBackground just before the GET, so stopInner has no helper to stop until then.
     */
    private HttpClientHelper httpClientHelper = null;

    @Override
    public void runInBackground() {
        PublicParams publicParams = new PublicParams(this.accessKey, this.accessSecret);
        GetPlayInfoParams getPlayInfoParams = new GetPlayInfoParams(mMediaId, mAuthInfo,
                securityToken, playDomain,encryptRand);
        ParamsUtil paramsUtil = new ParamsUtil(this.accessKey, this.accessSecret);
        Map<String ,String> publicParamsMap = publicParams.getParams();
        // The entry has to be added before getFinalUrl so that it becomes part of the URL; put
        // replaces any Version already in the map from PublicParams.
        publicParamsMap.put("Version","2017-03-21");
        String finalUrl = paramsUtil.getFinalUrl("https://vod." + mRegion + ".aliyuncs.com/",
                "GET",
                publicParamsMap,
                getPlayInfoParams.getParams());

        // 签名后的地址带有 SecurityToken 等凭证，只记录服务地址
        VcPlayerLog.d(TAG, "GetPlayInfo url = https://vod." + mRegion + ".aliyuncs.com/");

        // A stop requested while the URL was being built ends here with code -1 and empty message
        // and request id, before any network call.
        if (this.wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");
            this.sendFailResult(-1, "", "");
            return;
        }

        String result = null;
        try {
            this.httpClientHelper = new HttpClientHelper(finalUrl);
            result = httpClientHelper.doGet();

            VcPlayerLog.d(TAG, "GetPlayInfo response : " + result);

            // A null or empty body is a data error; no RequestId has been read yet, so an empty
            // one is passed.
            if (TextUtils.isEmpty(result)) {
                this.sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()),
                        "");
                return;
            }

            // 开始解析返回结果
            JSONObject jsonObject = new JSONObject(result);
            String requestId = JsonUtil.getString(jsonObject, "RequestId");

            // Both StatusCode and ResponseStr are required to take the error branch; with only one
            // of them, the body is parsed as play info.
            if (jsonObject.has("StatusCode") && jsonObject.has("ResponseStr")) {
                String error = JsonUtil.getString(jsonObject, "ResponseStr");

                VcPlayerLog.e(TAG, "GetPlayInfo response error: " + error);

                // 判断是否是鉴权过期
                if (error.contains("Expire") || error.contains("expire")) {
                    this.sendFailResult(AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode(),
                            AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getDescription(mContextWeak.get()),
                            requestId);
                } else {
                    this.sendFailResult(AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getDescription(mContextWeak.get()),
                            requestId);
                }
            } else {
                MediaListInfo mediaListInfo = MediaListInfo.getInfoFromJson(jsonObject);
                // A null here means the success-shaped body held no usable play info.
                if (mediaListInfo == null) {
                    // 数据错误
                    this.sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()),
                            requestId);
                } else {
                    this.sendSuccessResult(mediaListInfo, requestId);
                }
            }
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            this.sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()),
                    "");
        } catch (Exception e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            this.sendFailResult(AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(),
                    AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(mContextWeak.get()),
                    "");
        }
    }

    @Override
    public void stopInner() {
        // A null check covers calls that arrive before runInBackground has created the helper.
        if (httpClientHelper != null) {
            httpClientHelper.stop();
        }
    }


}
