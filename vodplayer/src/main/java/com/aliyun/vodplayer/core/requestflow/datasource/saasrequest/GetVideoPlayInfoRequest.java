/*
 * Runs the first-step lookup of a video's play info against the VOD service. `runInBackground`
 * merges the public parameters, the API version and the signed GetVideoPlayInfo parameters into
 * one URL through `ParamsUtil`. It then sends a GET and parses the JSON body into a
 * `VideoPlayInfo`. Each outcome goes to exactly one of `sendSuccessResult` or `sendFailResult`. An
 * empty or unparsable body reports a data error, an error object reports a request error and any
 * other exception reports no network. `stopInner` cuts off an HTTP call already in flight.
 */
package com.aliyun.vodplayer.core.requestflow.datasource.saasrequest;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean.VideoPlayInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.request.ParamsUtil;
import com.aliyun.vodplayer.request.PublicParams;
import com.aliyun.vodplayer.utils.BaseRequest;
import com.aliyun.vodplayer.utils.HttpClientHelper;
import com.aliyun.vodplayer.utils.JsonUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoPlayInfoRequest extends BaseRequest {
    private static final String TAG = GetVideoPlayInfoRequest.class.getSimpleName();
    private WeakReference<Context> mContextWeak;

    /**
     * These stay "" when no data source is given and are passed on that way.
     */
    private String vid = "";
    private String accessKey = "";
    private String accessSecret = "";
    /**
     * Kept in a field so `stopInner`, called from another thread, can reach the connection that
     * `runInBackground` opened.
     */
    private HttpClientHelper httpClientHelper;
    private String apiKey = "";

    public GetVideoPlayInfoRequest(Context context, AliyunDataSource dataSource, OnRequestListener onRequestListener) {
        super(context, onRequestListener);

        mContextWeak = new WeakReference<>(context);

        if (dataSource != null) {
            vid = dataSource.getVideoId();
            accessKey = dataSource.getAccessKeyId();
            accessSecret = dataSource.getAccessKeySecret();
            apiKey=dataSource.getPlayKey();

        }
    }

    /**
     * 子线程中执行Saas请求 失败调用sendFailResult，成功直接给上层
     */
    @Override
    public void runInBackground() {
        //定义一个初始的url
        String requestMethod = "GET"; // 提交请求方法
        final String vod_init_url = "https://vod.cn-shanghai.aliyuncs.com/";
        PublicParams publicParams=new PublicParams(accessKey,accessSecret);
        GetVideoPlayInfoParams getVideoPlayInfoParams=new GetVideoPlayInfoParams(vid,apiKey);
        ParamsUtil paramsUtil=new ParamsUtil(accessKey,accessSecret);
        Map<String,String>publicParamsMap=publicParams.getParams();
        // The API version is added to the public map, so it ends up in the final URL.
        publicParamsMap.put("Version", "2017-03-21");
        String final_requestUrl=paramsUtil.getFinalUrl(vod_init_url,requestMethod,publicParamsMap,getVideoPlayInfoParams.getParams());
        VcPlayerLog.d(TAG, "vod.cn-shanghai url = "+final_requestUrl);

        // The stop flag is checked once, after the URL is built and before any network work; a
        // later stop relies on `stopInner`.
        if (wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");
            sendFailResult(-1, "", "");
            return;
        }

        String responseStr = null;
        try {
            httpClientHelper = new HttpClientHelper(final_requestUrl);
            responseStr = httpClientHelper.doGet();
            // 响应中含有临时凭证，不记录内容
            VcPlayerLog.d(TAG, "vod.cn-shanghai responseStr length = " + (responseStr == null ? 0 : responseStr.length()));
            JSONObject jsonObject;

            // This covers both a null and an empty body.
            if (TextUtils.isEmpty(responseStr)) {
                sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode
                        .ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
                return;
            }

            jsonObject = new JSONObject(responseStr);
            // The request id is read before the error check, so failure reports can still carry
            // it.
            String requestId = JsonUtil.getString(jsonObject, "RequestId");


            //返回中带有状态码时，说明请求失败
            if (jsonObject.has("StatusCode") && jsonObject.has("ResponseStr")) {

                VcPlayerLog.e(TAG, "vod response fail : " + JsonUtil.getString(jsonObject, "ResponseStr"));
                sendFailResult(AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(), AliyunErrorCode
                        .ALIVC_ERR_REQUEST_ERROR.getDescription(mContextWeak.get()), requestId);
                return;
            }
            VideoPlayInfo videoPlayInfo = VideoPlayInfo.getInfoFromJson(jsonObject);
            // A null from the parser means the body lacked the expected play data.
            if (videoPlayInfo == null) {
                sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR
                        .getDescription(mContextWeak.get()), requestId);
                return;
            }

            // 成功拿到数据
            sendSuccessResult(videoPlayInfo, requestId);

        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR
                    .getDescription(mContextWeak.get()), "");
        } catch (Exception e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            sendFailResult(AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(), AliyunErrorCode.ALIVC_ERR_NO_NETWORK
                    .getDescription(mContextWeak.get()), "");
        }
    }


    /**
     * 停止获取playinfo信息，这儿停的是httpClientHelper 从子线程调用网络开始停止
     */
    @Override
    public void stopInner() {
        // Null before `runInBackground` creates it, in which case there is nothing to stop.
        if (httpClientHelper != null) {
            httpClientHelper.stop();

        }
    }
}
