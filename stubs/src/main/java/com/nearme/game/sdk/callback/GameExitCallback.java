// Stand-in for the OPPO game centre SDK (com.nearme.game.sdk): called when the player confirms leaving.
package com.nearme.game.sdk.callback;

public interface GameExitCallback {

    void exitGame();
}
