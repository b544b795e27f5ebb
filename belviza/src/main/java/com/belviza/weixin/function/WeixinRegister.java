/*
 * Builds the shared Weixin API object for the app id in the first argument and registers the app
 * with it. The context and the API are both stored in WeixinShared.
 */
package com.belviza.weixin.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinRegister implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		/**
		 * context
		 * appId : string
		 */

		String appId;

		// The context is stored before the argument is read so that the ARG_ERROR event below can
		// be dispatched.
		WeixinShared.context = context;

		try {

			appId = args[0].getAsString();

		} catch (Exception e) {
			WeixinShared.event("ARG_ERROR", "could not get from args");
			return null;
		}

		WeixinShared.api = WXAPIFactory.createWXAPI(context.getActivity(), appId, true);
		WeixinShared.api.registerApp(appId);

		return null;
	}

}
