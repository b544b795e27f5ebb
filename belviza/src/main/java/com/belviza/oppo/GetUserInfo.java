/*
 * Requests OPPO user info for a token and ssoid passed from AIR, and forwards the SDK's raw result
 * string as a "data_receive" event. Success sends "function_user:success:" plus the result;
 * failure sends "function_user:failed:" plus the message, and the result code is dropped. The
 * context sits in a static field for the asynchronous callback.
 */
package com.belviza.oppo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

public class GetUserInfo implements FREFunction {

    private static FREContext _context = null;

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            Log.i("ContentValues", "oppo ane userinfo");

            _context = context;

            // Index 0 is the token and index 1 the ssoid, the same order GetToken puts them in its
            // event.
            String token = passedArgs[0].getAsString();

            String ssoid = passedArgs[1].getAsString();

            GameCenterSDK.getInstance().doGetUserInfo(new ReqUserInfoParam(token, ssoid), new ApiCallback() {

                @Override

                public void onSuccess(String resultMsg) {

                    sendMessage(OPPOContext.FUNCTION_USER + ":success:" + resultMsg);

                }

                @Override

                public void onFailure(String resultMsg, int resultCode) {

                    sendMessage(OPPOContext.FUNCTION_USER + ":failed:" + resultMsg);

                }

            });

        } catch(Exception e) {

            Log.d("sign in", e.getMessage());

        }

        return null;

    }

    private void sendMessage(String msg) {

        Log.i("oppo", msg);

        if(_context != null) {

            _context.dispatchStatusEventAsync(OPPOContext.DATA_RECEIVE, msg);

        }

    }

}
