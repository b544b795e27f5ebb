/*
 * Base click listener that gives subclasses a double-click test with a 500 ms window.
 */
package com.belviza.utils;

import android.view.View;

public abstract class OnClickListener implements View.OnClickListener {

    private long lastClickTime = 0L;
    private final int SPACE_TIME = 500;

    public boolean isDoubleClick() {
        boolean result;
        long currentTime = System.currentTimeMillis();
        // A gap of exactly 500 ms still counts as a double click. The first call always returns
        // false because lastClickTime starts at zero.
        if (currentTime - lastClickTime > SPACE_TIME) {
            result = false;
        } else {
            result = true;
        }
        // Every call records the current time, so each check counts as a click.
        lastClickTime = currentTime;
        return result;
    }

}
