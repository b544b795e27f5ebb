/*
 * Robolectric tests for helpers in com.belviza.utils. They pin how Formatter rounds and lays out
 * durations and prints a time of day, how OnClickListener judges a double click against the clock,
 * and how SaveBmpUtils reports writing a bitmap to a path. The click test depends on the order of
 * its clock moves: each check is made relative to the previous call.
 */
package com.belviza.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that OnClickListener reads Robolectric's clock, which the test moves.
@Config(instrumentedPackages = "com.belviza.utils")
public class UtilsTest {

    /**
     * TemporaryFolder gives each test its own empty directory and deletes it afterwards, so
     * written files never leak between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void formatTimeRoundsToSecondsAndShowsHoursOnlyWhenSet() {
        // 1499 ms gives "00:01" and 1500 ms gives "00:02", so milliseconds are rounded half up to
        // whole seconds, not truncated.
        assertEquals("00:01", Formatter.formatTime(1499));
        assertEquals("00:02", Formatter.formatTime(1500));
        assertEquals("01:05", Formatter.formatTime(65000));
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s; it is the first case with a nonzero hour,
        // so the hours field appears only here.
        assertEquals("01:02:05", Formatter.formatTime(3725000));
        assertEquals("10:00:00", Formatter.formatTime(36000000));
    }

    @Test
    public void formatDatePrintsTimeOfDay() {
        TimeZone zone = TimeZone.getDefault();
        // The output of formatDate depends on the default time zone, so the test fixes UTC and
        // restores the previous zone in finally, so that later tests in the same JVM are not
        // affected.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // 86400 + 3725 is one day plus 1 h 2 min 5 s, and only "01:02:05" comes out. The
            // argument is therefore read as seconds, and the day is dropped.
            assertEquals("01:02:05", Formatter.formatDate(86400 + 3725));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void doubleClickWithin500Ms() {
        // onClick does nothing; only the timing kept by isDoubleClick is exercised.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {}
        };
        // Robolectric's clock starts near 0: move it past the first window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first call, made after a 1 s gap, is not a double click. A call exactly 500 ms later
        // is, so the window includes 500. A call 501 ms after that one is not.
        assertFalse(listener.isDoubleClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(listener.isDoubleClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(501));
        assertFalse(listener.isDoubleClick());
    }

    @Test
    public void saveBmpWritesJpegOrFails() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        File file = new File(folder.getRoot(), "shot.jpg");
        assertTrue(SaveBmpUtils.saveBmp(bmp, file.getPath()));
        byte[] head = Arrays.copyOf(Files.readAllBytes(file.toPath()), 2);
        // The bytes FF D8 open every JPEG file, so the file holds JPEG data and not raw pixels.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        // The parent directory "missing" does not exist, so saveBmp does not create directories;
        // it reports false instead of throwing.
        assertFalse(SaveBmpUtils.saveBmp(bmp, new File(folder.getRoot(), "missing/shot.jpg").getPath()));
    }
}
