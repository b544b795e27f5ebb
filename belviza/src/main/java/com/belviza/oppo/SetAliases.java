/*
 * Sets the push alias to the single string passed from AIR and then calls resumePush, but only on
 * devices where the push SDK reports support; otherwise it does nothing. No result reaches AIR,
 * and errors are only logged. The context is stored statically for sendMessage.
 */
package com.belviza.oppo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.coloros.mcssdk.PushManager;

import java.util.ArrayList;
import java.util.List;

public class SetAliases implements FREFunction {

    private static FREContext _context = null;

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            Log.i("ContentValues", "oppo ane set aliases");

            _context = context;

            String raw_key = passedArgs[0].getAsString();

            // setAliases takes a list, so the one key is wrapped in a one-element list.
            List<String> keys = new ArrayList<String>();

            keys.add(raw_key);

            if(PushManager.isSupportPush(context.getActivity())) {

                PushManager.getInstance().setAliases(keys);

                PushManager.getInstance().resumePush();

            }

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
