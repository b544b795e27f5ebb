/*
 * Passes a single string argument to the push SDK as its tag list and then resumes push. This only
 * happens when the SDK reports push support for the calling activity. Exceptions are logged, and
 * the call always returns null to ActionScript.
 */
package com.belviza.oppo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.coloros.mcssdk.PushManager;

import java.util.ArrayList;
import java.util.List;

public class SetTags implements FREFunction {

    private static FREContext _context;

    @Override
    public FREObject call(FREContext context, FREObject[] argv) {
        try {

            Log.i("ContentValues", "oppo ane set tags");

            _context = context;

            String tag = argv[0].getAsString();

            // The list always holds exactly one tag, so each call sends one tag to the SDK.
            List<String> tags = new ArrayList<String>();
            tags.add(tag);

            if (PushManager.isSupportPush(context.getActivity())) {
                PushManager.getInstance().setTags(tags);
                // Called after setTags, so push resumes once the tags have been handed over.
                PushManager.getInstance().resumePush();
            }

        } catch (Exception e) {
            Log.d("sign in", e.getMessage());
        }

        return null;
    }

    private void sendMessage(String message) {
        Log.i("oppo", message);
        if (_context != null) {
            _context.dispatchStatusEventAsync(OPPOContext.DATA_RECEIVE, message);
        }
    }

}
