// Stand-in for the OPPO game centre SDK (com.nearme.game.sdk): the result of a call.
package com.nearme.game.sdk.callback;

public interface ApiCallback {

    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
