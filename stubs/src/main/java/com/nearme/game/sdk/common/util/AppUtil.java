// Stand-in for the OPPO game centre SDK (com.nearme.game.sdk): ends the game (here: finishes its activity).
package com.nearme.game.sdk.common.util;

import android.app.Activity;

public class AppUtil {

    public static void exitGameProcess(Activity activity) {
        activity.finish();
    }
}
