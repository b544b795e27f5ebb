/*
 * Registers a new MyReceiver on the host activity for the action string given as the first
 * argument, so that what VideoActivity broadcasts under that action reaches this FRE context. The
 * action is stored in the shared static MyReceiver.MYRECEIVER_ACTION, which
 * VideoActivity.sendMessage reads on every send, so broadcasts after this call use the new action.
 * Any exception is logged, and the function returns null.
 */
package com.belviza.alivideo;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class RegistReceiver implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try{
			MyReceiver.context = context;
			// Throws if args is empty or the first argument is not a string; the catch below logs
			// it, and no receiver is registered, although the context was already stored.
			String receiverId = args[0].getAsString();
			MyReceiver.MYRECEIVER_ACTION = receiverId;
			Log.d("REGIST_RECEIVER",receiverId);
			// Each call replaces the receiver that the previous call on this context registered, so
			// no event arrives twice.
			VideoContext videoContext = (VideoContext) context;
			if (videoContext.receiver != null) {
				context.getActivity().unregisterReceiver(videoContext.receiver);
				videoContext.receiver = null;
			}
			MyReceiver myReceiver = new MyReceiver();
			IntentFilter filter = new IntentFilter(MyReceiver.MYRECEIVER_ACTION);
			// From API 33 the receiver is registered as not exported, so only broadcasts from
			// inside this app are delivered; sendMessage also limits its intents to this package.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.getActivity().registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.getActivity().registerReceiver(myReceiver, filter);
			}
			videoContext.receiver = myReceiver;
		}
		catch(IllegalStateException e)
		{
			Log.d("RegistReceiver", e.getMessage());
		}
		catch(FRETypeMismatchException e)
		{
			Log.d("RegistReceiver", e.getMessage());
		}
		catch(FREInvalidObjectException e)
		{
			Log.d("RegistReceiver", e.getMessage());
		}
		catch(FREWrongThreadException e)
		{
			Log.d("RegistReceiver", e.getMessage());
		}
		catch(Exception e)
		{
			Log.d("RegistReceiver", e.getMessage());
		}
		return null;
	}
}
