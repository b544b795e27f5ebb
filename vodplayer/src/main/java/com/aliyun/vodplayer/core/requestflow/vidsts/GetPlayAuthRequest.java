/*
 * Fetches a play authorization for one media id. runInBackground builds a GET URL from the access
 * key pair, the public parameters and the VidStsParams action parameters, sends it, and reports
 * either the PlayAuth string or an error code through sendSuccessResult or sendFailResult. The
 * HTTP helper is kept in a field so stopInner can stop a GET in progress, and a stop requested
 * before the request is sent ends the run with code -1.
 */
package com.aliyun.vodplayer.core.requestflow.vidsts;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.request.ParamsUtil;
import com.aliyun.vodplayer.request.PublicParams;
import com.aliyun.vodplayer.utils.BaseRequest;
import com.aliyun.vodplayer.utils.HttpClientHelper;
import com.aliyun.vodplayer.utils.JsonUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPlayAuthRequest extends BaseRequest {
    private static final String TAG = GetPlayAuthRequest.class.getSimpleName();
    /**
     * Read only to localize error descriptions; if the Context is gone, null is passed to
     * getDescription.
     */
    private WeakReference<Context> mContextWeak;
    private String mMediaId;
    private String mAccessKey;
    private String mAccessSecret;
    private String mSecurityToken;

    public GetPlayAuthRequest(Context context, String mediaId, String accessKey, String accessSecret, String securityToken, BaseRequest.OnRequestListener listener) {
        super(context, listener);
        mContextWeak = new WeakReference<>(context);
        mMediaId = mediaId;
        mAccessKey = accessKey;
        mAccessSecret = accessSecret;
        mSecurityToken = securityToken;
    }

    /**
     * Null until runInBackground creates it, so stopInner does nothing when called before the GET
     * starts.
     */
    private HttpClientHelper httpClientHelper = null;

    @Override
    public void runInBackground() {
        PublicParams publicParams = new PublicParams(mAccessKey, mAccessSecret);
        VidStsParams playAuthParams = new VidStsParams(mMediaId, mSecurityToken);
        ParamsUtil paramsUtil = new ParamsUtil(mAccessKey, mAccessSecret);

        Map<String, String> baseMap = publicParams.getParams();
        // The API version goes into the base map that getFinalUrl combines with the action
        // parameters.
        baseMap.put("Version", "2017-03-21");
        String url = paramsUtil.getFinalUrl("https://vod.cn-shanghai.aliyuncs.com/", "GET", baseMap, playAuthParams.getParams());
        // the url carries the signature and security token, so it is not logged
        VcPlayerLog.d(TAG, "GetPlayAuthRequest url created");

        VcPlayerLog.e("lfj0417_2", "GetPlayAuthRequest runInBackground().... wantStop = " + wantStop);
        // Checked after the URL is built but before any network call; on stop the result is a
        // failure with code -1 and empty strings.
        if (wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");
            sendFailResult(-1, "", "");
            VcPlayerLog.e("lfj0417_2", "GetPlayAuthRequest runInBackground().... return! ");
            return;
        }

        String response = null;
        try {
            httpClientHelper = new HttpClientHelper(url);
            response = httpClientHelper.doGet();
            VcPlayerLog.d(TAG, "GetPlayAuthRequest response received");
            // An empty or null body counts as a data error with no request id.
            if (TextUtils.isEmpty(response)) {
                sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
                return;
            }
            JSONObject responseJson = new JSONObject(response);
            String requestId = "";
            // A StatusCode key marks an error reply; the server's error text is in ResponseStr,
            // itself JSON, from which the request id is taken.
            if (responseJson.has("StatusCode")) {
                String responseStr = JsonUtil.getString(responseJson, "ResponseStr");
                VcPlayerLog.e(TAG, "GetMediaInfo response error: " + responseStr);
                JSONObject respJson = new JSONObject(responseStr);
                requestId = JsonUtil.getString(respJson, "RequestId");

                // Any mention of expire, capitalised or not, maps to the auth-expired code; every
                // other error reply becomes a server error.
                if (responseStr.contains("Expire") || responseStr.contains("expire")) {
                    sendFailResult(AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode(), AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getDescription(mContextWeak.get()), requestId);
                } else {
                    sendFailResult(AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getDescription(mContextWeak.get()), requestId);
                }
            } else {
                requestId = JsonUtil.getString(responseJson, "RequestId");
                String playAuth = JsonUtil.getString(responseJson, "PlayAuth");
                sendSuccessResult(playAuth, requestId);
            }
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
        } catch (Exception e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            sendFailResult(AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(), AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(mContextWeak.get()), "");
        }
    }

    @Override
    public void stopInner() {
        VcPlayerLog.e("lfj0417_2", "GetPlayAuthRequest stopInner().... httpClientHelper = " + httpClientHelper);
        if (httpClientHelper != null) {
            httpClientHelper.stop();
        }
    }
}
