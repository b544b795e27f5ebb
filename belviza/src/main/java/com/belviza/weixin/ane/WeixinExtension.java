/*
 * AIR extension entry point that returns a new WexinContext for every context request. It needs no
 * setup and no teardown.
 */
package com.belviza.weixin.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class WeixinExtension implements FREExtension {

	@Override
	public FREContext createContext(String arg0) {
		return new WexinContext();
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void initialize() {
		
	}

}
