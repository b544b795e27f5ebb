/*
 * Asks the Huawei HMS agent to connect, using the AIR activity. The ConnectHandler's result code
 * is not inspected, so the success line is logged whenever onConnect fires, whatever rst holds.
 * Nothing is sent back to AIR, and errors are only logged under "connect".
 */
package com.belviza.huawei;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;

public class Connect implements FREFunction {

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            Log.i("ContentValues", "huawei ane connect");

            HMSAgent.connect(context.getActivity(), new ConnectHandler() {

                @Override

                public void onConnect(int rst) {

                    Log.i("ContentValues", "huawei ane connect success");

                }

            });

        } catch(IllegalStateException e) {

            Log.d("connect", e.getMessage());

        } catch(Exception e) {

            Log.d("connect", e.getMessage());

        }

        return null;

    }

}
