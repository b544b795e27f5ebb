/*
 * Forwards the "data" extra of each received intent to the shared FRE context as a DATA_RECEIVE
 * status event. Nothing is dispatched until Init or RegistReceiver has set the static context.
 */
package com.belviza.alivideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adobe.fre.FREContext;

public class MyReceiver extends BroadcastReceiver {
	public static String MYRECEIVER_ACTION="com.belviza.alivideo.MyReceiver";
	public static FREContext context;
	
	@Override
	public void onReceive(Context mContext, Intent intent) {
        String data = intent.getExtras().getString("data");
        if(context != null)
        	context.dispatchStatusEventAsync(VideoContext.DATA_RECEIVE, data);
	}
}
