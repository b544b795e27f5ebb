/*
 * Fetches the OPPO game-center token and ssoid and hands them to AIR as a "data_receive" event of
 * the form "function_token:<token>:<ssoid>". The request is asynchronous: call stores the context
 * in a static field and returns null at once, and the callback parses the JSON result. A missing
 * key, bad JSON, a failure callback or an exception in call produces no event, so AIR receives no
 * token in those cases.
 */
package com.belviza.oppo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GetToken implements FREFunction {

    private static FREContext _context = null;

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            Log.i("ContentValues", "oppo ane token");

            _context = context;

            GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {

                @Override

                public void onSuccess(String resultMsg) {

                    try {

                        JSONObject jsonObj = new JSONObject(resultMsg);

                        // getString throws JSONException when the key is absent, and the empty
                        // catch below swallows it.
                        String token = jsonObj.getString("token");

                        String ssoid = jsonObj.getString("ssoid");

                        sendMessage(OPPOContext.FUNCTION_TOKEN + ":" + token + ":" + ssoid);

                    } catch (JSONException e) {}

                }

                @Override

                public void onFailure(String resultMsg, int resultCode) {}

            });

        } catch(Exception e) {

            Log.d("sign in", e.getMessage());

        }

        return null;

    }

    private void sendMessage(String msg) {

        // the message carries the session token, so only the event name is logged
        Log.i("oppo", OPPOContext.FUNCTION_TOKEN);

        if(_context != null) {

            _context.dispatchStatusEventAsync(OPPOContext.DATA_RECEIVE, msg);

        }

    }

}
