/*
 * Signs and sends a GetVideoConfig call to the regional VOD endpoint, and reports a VideoConfig or
 * an error code through BaseRequest's result methods. runInBackground builds the parameters,
 * checks for a stop, performs the GET and maps the response: an empty body, a server error wrapper
 * and a JSON failure each get their own code, and anything else is parsed. stopInner aborts the
 * HTTP client that runInBackground created, if there is one.
 */
package com.aliyun.vodplayer.core.downloader.request;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.downloader.bean.VideoConfig;
import com.aliyun.vodplayer.request.ParamsUtil;
import com.aliyun.vodplayer.request.PublicParams;
import com.aliyun.vodplayer.utils.BaseRequest;
import com.aliyun.vodplayer.utils.HttpClientHelper;
import com.aliyun.vodplayer.utils.JsonUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取视频的下载配置（下载模式）
 */
public class GetVideoConfigRequest extends BaseRequest<VideoConfig> {

    private static final String TAG = GetVideoConfigRequest.class.getSimpleName();

    /**
     * Kept weakly so the request does not pin the Context; the error descriptions read it through
     * get(), which may yield null after collection.
     */
    private WeakReference<Context> mContextWeak;
    private String mAuthInfo;
    private String accessKey;
    private String accessSecret;
    private String mRegion;
    private String securityToken;
    private String mVideoId;

    public GetVideoConfigRequest(Context context, String authInfo, String accessKey, String accessSecret, String region,
                                 String securityToken, String videoId, OnRequestListener<VideoConfig> l) {
        super(context, l);
        this.mContextWeak = new WeakReference<>(context);
        this.mAuthInfo = authInfo;
        this.accessKey = accessKey;
        this.accessSecret = accessSecret;
        this.mRegion = region;
        this.securityToken = securityToken;
        this.mVideoId = videoId;
    }

    /**
     * Set only inside runInBackground, so a stop that arrives before the GET begins finds nothing
     * to abort here and relies on the wantStop check instead.
     */
    private HttpClientHelper httpClientHelper = null;

    @Override
    public void runInBackground() {
        PublicParams publicParams = new PublicParams(this.accessKey, this.accessSecret);
        ParamsUtil paramsUtil = new ParamsUtil(this.accessKey, this.accessSecret);
        Map<String, String> publicParamsMap = publicParams.getParams();
        publicParamsMap.put("Version", "2017-03-21");
        Map<String, String> params = new HashMap<>();
        params.put("Action", "GetVideoConfig");
        params.put("AuthInfo", mAuthInfo);
        params.put("SecurityToken", securityToken);
        params.put("VideoId", mVideoId);
        // ParamsUtil, built with the access key pair, turns the endpoint, the method and both
        // parameter maps into the final request URL.
        String finalUrl = paramsUtil.getFinalUrl("https://vod." + mRegion + ".aliyuncs.com/", "GET", publicParamsMap, params);

        // 签名后的地址带有 SecurityToken 等凭证，只记录服务地址
        VcPlayerLog.d(TAG, "GetVideoConfig url = https://vod." + mRegion + ".aliyuncs.com/");

        // Checked after the URL is built but before any network traffic, so a stop requested in
        // the meantime ends with code -1 and no request is sent.
        if (this.wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");
            this.sendFailResult(-1, "", "");
            return;
        }

        try {
            this.httpClientHelper = new HttpClientHelper(finalUrl);
            String result = httpClientHelper.doGet();
            VcPlayerLog.d(TAG, "GetVideoConfig response : " + result);

            // An empty or null body is reported as a data error with no request id, since there is
            // nothing to read one from.
            if (TextUtils.isEmpty(result)) {
                this.sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
                return;
            }

            JSONObject jsonObject = new JSONObject(result);
            String requestId = JsonUtil.getString(jsonObject, "RequestId");
            // A body with both StatusCode and ResponseStr is an error wrapper. ResponseStr holds
            // the server's own JSON, whose RequestId replaces the outer one. If ResponseStr is not
            // JSON, the JSONException handler below reports a data error.
            if (jsonObject.has("StatusCode") && jsonObject.has("ResponseStr")) {
                String error = JsonUtil.getString(jsonObject, "ResponseStr");
                VcPlayerLog.e(TAG, "GetVideoConfig response error: " + error);
                requestId = JsonUtil.getString(new JSONObject(error), "RequestId");
                // Any mention of Expire or expire, such as an expired-token message, is reported
                // as the auth-expired code; every other server error is reported as the Saas
                // server error.
                if (error.contains("Expire") || error.contains("expire")) {
                    this.sendFailResult(AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode(),
                            AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getDescription(mContextWeak.get()), requestId);
                } else {
                    this.sendFailResult(AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getDescription(mContextWeak.get()), requestId);
                }
            } else {
                // Any other JSON body counts as success, even one with no DownloadMode key.
                this.sendSuccessResult(VideoConfig.getInfoFromJson(jsonObject), requestId);
            }
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            this.sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
        } catch (Exception e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            this.sendFailResult(AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(),
                    AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(mContextWeak.get()), "");
        }
    }

    @Override
    public void stopInner() {
        if (httpClientHelper != null) {
            httpClientHelper.stop();
        }
    }
}
