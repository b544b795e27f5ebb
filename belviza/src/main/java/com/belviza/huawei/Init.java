/*
 * Initialises the Huawei HMS agent with the AIR activity. It takes no arguments and reports
 * nothing back to AIR; a failure is only logged under the "init" tag.
 */
package com.belviza.huawei;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.huawei.android.hms.agent.HMSAgent;

public class Init implements FREFunction {

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            Log.i("ContentValues", "huawei ane init");

            HMSAgent.init(context.getActivity());

        } catch(IllegalStateException e) {

            Log.d("init", e.getMessage());

        } catch(Exception e) {

            Log.d("init", e.getMessage());

        }

        return null;

    }

}
