/*
 * Holds the Weixin API and FRE context shared between function calls; event dispatches only once a
 * context has been stored.
 */
package com.belviza.weixin.function;

import com.adobe.fre.FREContext;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WeixinShared {

	public static IWXAPI api;
	public static FREContext context;

	public static void event(String code, String level) {
		if (context != null) {
			context.dispatchStatusEventAsync(code, level);
		}
	}
}
