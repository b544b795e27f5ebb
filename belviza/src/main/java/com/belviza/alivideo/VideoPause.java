/*
 * Pauses playback through a static call on VideoActivity when AIR invokes this function; any
 * exception is logged under the "video" tag and null is returned.
 */
package com.belviza.alivideo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class VideoPause implements FREFunction {

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            VideoActivity.Pause();

        } catch(IllegalStateException e) {

            Log.d("video", e.getMessage());

        } catch(Exception e) {

            Log.d("video", e.getMessage());

        }

        return null;

    }

}
