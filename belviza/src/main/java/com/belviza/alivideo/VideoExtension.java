/*
 * Extension entry point: createContext returns a new VideoContext on each call, whatever its
 * argument, and initialize and dispose do nothing.
 */
package com.belviza.alivideo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class VideoExtension implements FREExtension {

	@Override
	public FREContext createContext(String arg0) {
		return new VideoContext();
	}

	@Override
	public void dispose() { }

	@Override
	public void initialize() { }

}
