/*
 * Serves as the FUNCTION_INIT native function. It starts the player library with the application
 * context and stores the calling FRE context in MyReceiver, so that later broadcasts can be
 * forwarded to it.
 */
package com.belviza.alivideo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.alivc.player.AliVcMediaPlayer;

public class Init implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			AliVcMediaPlayer.init(context.getActivity().getApplicationContext());	
			MyReceiver.context = context;
		}
		catch(IllegalStateException e)
		{
			Log.d("video init", e.getMessage());
		}
		catch(Exception e)
		{
			Log.d("video init", e.getMessage());
		}
		return null;
	}

}
