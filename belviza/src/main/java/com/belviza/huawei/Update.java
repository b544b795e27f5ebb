/*
 * Calls the HMS agent's update check with the AIR activity and no result handler, so nothing is
 * reported back to AIR; failures are only logged under "upcate".
 */
package com.belviza.huawei;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.huawei.android.hms.agent.HMSAgent;

public class Update implements FREFunction {

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            Log.i("ContentValues", "huawei ane update");

            HMSAgent.checkUpdate(context.getActivity(), null);

        } catch(IllegalStateException e) {

            Log.d("upcate", e.getMessage());

        } catch(Exception e) {

            Log.d("upcate", e.getMessage());

        }

        return null;

    }

}
