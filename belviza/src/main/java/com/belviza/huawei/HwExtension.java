/*
 * Entry point for the Huawei extension: every createContext call returns a new HwContext, whatever
 * the extension id.
 */
package com.belviza.huawei;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class HwExtension implements FREExtension {

    @Override

    public FREContext createContext(String extId) {

        return new HwContext();

    }

    @Override

    public void initialize() {}

    @Override

    public void dispose() {}

}
