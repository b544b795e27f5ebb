// Stand-in for the AIR runtime's native extension API (com.adobe.fre): the interface that the
// runtime instantiates from the extension descriptor.
package com.adobe.fre;

public interface FREExtension {

    FREContext createContext(String contextType);

    void initialize();

    void dispose();
}
