/*
 * Starts the game center login on the calling activity and relays the outcome to ActionScript as
 * DATA_RECEIVE status events. A failed login emits the login code, then ":failed:", then the SDK
 * message. A successful login emits ":success:" and then requests the token and ssoid. Those
 * arrive as the token code, the token and the ssoid, joined by colons. Both callbacks run after
 * call has already returned null.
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

public class SignIn implements FREFunction {

    /**
     * Static and shared with the callbacks, so each new call redirects events from any pending
     * callbacks to the newest context.
     */
    private static FREContext _context;


    @Override
    public FREObject call(FREContext context, FREObject[] argv) {
        try {

            Log.i("ContentValues", "oppo ane sign in");

            _context = context;

            GameCenterSDK.getInstance().doLogin(_context.getActivity(), new ApiCallback() {
                @Override
                public void onSuccess(String resultMsg) {
                    sendMessage(OPPOContext.FUNCTION_LOGIN + ":success:" + resultMsg);
                    // The token is requested only after a successful login. Its own failure
                    // callback emits nothing.
                    getTokenAndSsoid();
                }

                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    sendMessage(OPPOContext.FUNCTION_LOGIN + ":failed:" + resultMsg);
                }
            });

        } catch (Exception e) {
            Log.d("sign in", e.getMessage());
        }

        return null;
    }

    private void getTokenAndSsoid() {
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                try {
                    // For {"token":"abc","ssoid":"42"} the message ends in ":abc:42". If either
                    // key is missing, JSONException is thrown and nothing is sent.
                    JSONObject object = new JSONObject(resultMsg);
                    String token = object.getString("token");
                    String ssoid = object.getString("ssoid");
                    sendMessage(OPPOContext.FUNCTION_TOKEN + ":" + token + ":" + ssoid);
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {

            }
        });
    }

    private void sendMessage(String message) {
        Log.i("oppo", message);
        // If call never ran, the message is only logged.
        if (_context != null) {
            _context.dispatchStatusEventAsync(OPPOContext.DATA_RECEIVE, message);
        }
    }
}
