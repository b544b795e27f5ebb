/*
 * FRE context that publishes the extension's native functions under the string names below and
 * keeps the receiver that RegistReceiver registered for it. getFunctions builds a new map of new
 * function objects on every call. DATA_RECEIVE is not a function; it is the event code MyReceiver
 * dispatches to this context.
 */
package com.belviza.alivideo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class VideoContext extends FREContext {
	
	public static final String FUNCTION_INIT = "function_init";
	public static final String FUNCTION_PLAY = "function_play";
	public static final String FUNCTION_STOP = "function_stop";
	public static final String FUNCTION_REGIST_RECEIVER = "function_regist_receiver";
	public static final String FUNCTION_PAUSE = "function_pause";
	public static final String FUNCTION_RESUME = "function_resume";
	public static final String DATA_RECEIVE = "data_receive";
	/**
	 * The receiver that RegistReceiver last registered for this context.
	 */
	MyReceiver receiver;
	
	@Override
	public void dispose() {}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put(FUNCTION_INIT, new Init());
		functionMap.put(FUNCTION_PLAY, new VideoPlay());
		functionMap.put(FUNCTION_STOP, new VideoStop());
		functionMap.put(FUNCTION_PAUSE, new VideoPause());
		functionMap.put(FUNCTION_RESUME, new VideoResume());
		// The caller must use exactly these key strings, because a name with no entry here cannot
		// be called.
		functionMap.put(FUNCTION_REGIST_RECEIVER, new RegistReceiver());
		return functionMap;
	}
}
