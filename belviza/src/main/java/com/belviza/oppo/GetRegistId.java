/*
 * Returns the push registration id to AIR synchronously as a string FREObject. On a device without
 * push support the value is the empty string. The context is stored in a static field for
 * sendMessage.
 */
package com.belviza.oppo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.coloros.mcssdk.PushManager;

public class GetRegistId implements FREFunction {

    private static FREContext _context = null;

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        // Stays null if newObject or any earlier step throws, so the caller then receives null
        // instead of a string.
        FREObject obj = null;

        try {

            Log.i("ContentValues", "oppo ane getRegistId");

            _context = context;

            String registId = "";

            if(PushManager.isSupportPush(context.getActivity())) {

                registId = PushManager.getInstance().getRegisterID();

            }

            obj = FREObject.newObject(registId);

        } catch(Exception e) {

            Log.d("getRegistId", e.getMessage());

        }

        return obj;

    }

    private void sendMessage(String msg) {

        Log.i("oppo", msg);

        if(_context != null) {

            _context.dispatchStatusEventAsync(OPPOContext.DATA_RECEIVE, msg);

        }

    }

}
