package com.aliyun.vodplayer.utils;

import android.graphics.Bitmap;

import com.alivc.player.VcPlayerLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * Saves the bitmap as dir/name.jpg and returns that path, or null when it cannot be written.
     */
    public static String bitmap2File(Bitmap bitmap, String name, String dir) {
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            return null;
        }
    }
}
