// Stand-in for the AIR runtime's native extension API (com.adobe.fre): a function the game calls by name.
package com.adobe.fre;

public interface FREFunction {

    FREObject call(FREContext context, FREObject[] args);
}
