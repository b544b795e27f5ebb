/*
 * Entry point for the OPPO extension: every createContext call returns a new OPPOContext, whatever
 * the extension id.
 */
package com.belviza.oppo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class OPPOExtension implements FREExtension {

    @Override

    public FREContext createContext(String extId) {

        return new OPPOContext();

    }

    @Override

    public void initialize() {}

    @Override

    public void dispose() {}

}
