/*
 * Starts Huawei ID sign-in and reports the result to AIR as a "data_receive" event. The context is
 * kept in a static field so the asynchronous handler can dispatch to it. Success sends
 * "function_login:success:" plus the open id; any other outcome sends "function_login:failed:"
 * plus the code.
 */
package com.belviza.huawei;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public class SignIn implements FREFunction {

    private static FREContext _context = null;

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            Log.i("ContentValues", "huawei ane sign in");

            _context = context;

            HMSAgent.Hwid.signIn(true, new SignInHandler() {

                @Override

                public void onResult(int rtnCode, SignInHuaweiId huaweiId) {

                    Log.i("ContentValues", "huawei sign in result");

                    if(rtnCode == 0 && huaweiId != null){

                        sendMessage(HwContext.FUNCTION_LOGIN + ":success" + ":" + huaweiId.getOpenId());

                    } else {

                        // A zero code with a null id also lands here, giving
                        // "function_login:failed:0".
                        sendMessage(HwContext.FUNCTION_LOGIN + ":failed:" + rtnCode);

                    }

                }

            });

        } catch(Exception e) {

            // An exception here sends no message, so AIR gets no login result.
            Log.d("sign in", e.getMessage());

        }

        return null;

    }

    public void sendMessage(String msg) {

        Log.i("HUAWEI", msg);

        if(_context != null) {

            _context.dispatchStatusEventAsync("data_receive", msg);

        }

    }

}
