// Stand-in for the AIR runtime's native extension API (com.adobe.fre). The host (the example or a
// test) attaches the game's activity and a listener that receives the status events.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

    /** Receives what the extension dispatches, as the game's StatusEvent would. */
    public interface StatusListener {
        void onStatusEvent(String code, String level);
    }

    private Activity activity;
    private StatusListener listener;

    /** Called by the host: the activity the game runs in, and who hears the status events. */
    public void attach(Activity activity, StatusListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        if (listener != null) {
            listener.onStatusEvent(code, level);
        }
    }
}
