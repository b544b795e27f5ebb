/*
 * Registers the device for push with the app key and secret passed from the ActionScript side and
 * reports the outcome as a data_receive status event. A response code of 0 sends
 * function_push_regist:success:<registerID>; any other code sends
 * function_push_regist:failed:<code>.
 */
package com.belviza.oppo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushCallback;

public class PushRegist implements FREFunction {

    /**
     * Static so the asynchronous register callback can reach the context of the latest call.
     */
    private static FREContext _context = null;

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            Log.i("ContentValues", "oppo ane push regist");

            _context = context;

            String appKey = passedArgs[0].getAsString();

            String appSecret = passedArgs[1].getAsString();

            // Without push support nothing happens and no event is sent.
            if(PushManager.isSupportPush(context.getActivity())) {

                PushManager.getInstance().register(context.getActivity(), appKey, appSecret, new PushCallback() {

                    @Override

                    public void onRegister(int responseCode, String registerID) {

                        if(0 == responseCode) {

                            sendMessage(OPPOContext.FUNCTION_PUSH_REGIST + ":success:" + registerID);

                        } else {

                            sendMessage(OPPOContext.FUNCTION_PUSH_REGIST + ":failed:" + responseCode);

                        }

                    }

                });

            }

        } catch(Exception e) {

            // An exception here, such as a missing argument, is only logged, and no event reaches
            // the game.
            Log.d("push regist", e.getMessage());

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
