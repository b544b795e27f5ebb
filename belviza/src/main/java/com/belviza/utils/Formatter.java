/*
 * Formats durations and epoch times as colon-separated clock text. In formatTime, 3,725,400 ms
 * rounds to 3725 s, which is 1 h 2 min 5 s and gives "01:02:05". When the hour is zero it is left
 * out, so 65,000 ms gives "01:05".
 */
package com.belviza.utils;

import java.util.Calendar;

public class Formatter {

    public static String formatTime(int ms) {
        // Adding 500 before the integer division rounds to the nearest second: 1,499 ms gives 1 s
        // and 1,500 ms gives 2 s.
        ms = (ms + 500) / 1000;
        int second = ms % 60;
        int minute = (ms / 60) % 60;
        // Hours do not wrap at 24, so 100 hours prints as "100:".
        int hour = (ms / 60) / 60;

        String finalString = "";

        if (hour > 9) {
            finalString += hour + ":";
        } else if (hour > 0) {
            finalString += "0" + hour + ":";
        }

        if (minute > 9) {
            finalString += minute + ":";
        } else if (minute > 0) {
            finalString += "0" + minute + ":";
        } else
            finalString += "00:";

        if (second > 9) {
            finalString += second;
        } else if (second > 0) {
            finalString += "0" + second;
        } else
            finalString += "00";

        return finalString;
    }

    public static String formatDate(long seconds) {
        String finalString = "";
        // Takes whole seconds since the epoch. Calendar uses the device's default time zone, and
        // only a 24-hour time is returned, without the date.
        long time = seconds * 1000;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        finalString += (hour < 10 ? ("0" + hour) : hour) + ":";
        int minute = c.get(Calendar.MINUTE);
        finalString += (minute < 10 ? ("0" + minute) : minute) + ":";
        int second = c.get(Calendar.SECOND);
        finalString += (second < 10 ? ("0" + second) : second);
        return finalString;
    }
}
