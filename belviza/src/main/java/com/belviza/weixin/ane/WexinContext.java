/*
 * Exposes the two Weixin functions to the AIR runtime by mapping each name the ActionScript side
 * calls to a handler. getFunctions builds a new map with new handler instances each time it runs.
 */
package com.belviza.weixin.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.belviza.weixin.function.WeixinLaunchMiniProgram;
import com.belviza.weixin.function.WeixinRegister;

import java.util.HashMap;
import java.util.Map;

public class WexinContext extends FREContext {

	/**
	 * These keys are the names the ActionScript side calls.
	 */
	public static final String FUNCTION_REGISTER = "function_register";
	public static final String FUNCTION_LAUNCH_MINI_PROGRAM = "function_launch_mini_program";

	/**
	 * Nothing is released here; WeixinRegister keeps its state in WeixinShared statics rather than
	 * in this context.
	 */
	@Override
	public void dispose() {}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put(FUNCTION_REGISTER, new WeixinRegister());
		functionMap.put(FUNCTION_LAUNCH_MINI_PROGRAM, new WeixinLaunchMiniProgram());
		return functionMap;
	}
}
