// Stand-in for the ColorOS push SDK (com.coloros.mcssdk): the answer to a registration.
package com.coloros.mcssdk.callback;

public interface PushCallback {

    /** responseCode 0: registered with registerID; any other code: not registered. */
    void onRegister(int responseCode, String registerID);
}
