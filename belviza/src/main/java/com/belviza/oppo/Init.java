/*
 * Initialises the OPPO game-center SDK with the AIR activity and the app secret passed as the
 * first argument. Nothing is reported back; a missing argument or an SDK error is only logged
 * under "init".
 */
package com.belviza.oppo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.nearme.game.sdk.GameCenterSDK;

public class Init implements FREFunction {

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            Log.i("ContentValues", "oppo ane init");

            String appSecret = passedArgs[0].getAsString();

            GameCenterSDK.init(appSecret, context.getActivity());

        } catch(IllegalStateException e) {

            Log.d("init", e.getMessage());

        } catch(Exception e) {

            Log.d("init", e.getMessage());

        }

        return null;

    }

}
