/*
 * Saves a bitmap as a JPEG at quality 100 to an absolute path and reports whether the save worked.
 * The steps run in order: create the file, open a stream, compress, flush, close. An IOException
 * at any step is logged with the exception text and makes the method return false.
 */
package com.belviza.utils;

import android.graphics.Bitmap;

import com.alivc.player.VcPlayerLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBmpUtils {
    /**
     * 方法说明：保存图片到指定路径
     *
     * @param bmp          图片
     * @param absFilePath  文件绝对路径
     */
    public static boolean saveBmp(Bitmap bmp, String absFilePath) {
        boolean res = false;
        File file = new File(absFilePath);
        // 创建文件
        try {
            // The boolean result is ignored, so an existing file is accepted. If the parent
            // directory is missing, this throws and the method returns false.
            file.createNewFile();
        } catch (IOException e) {
            VcPlayerLog.e("lfj1103","在保存图片时出错："+e.toString());
            return res;
        }
        FileOutputStream fos = null;
        try {
            // Opening a FileOutputStream truncates any existing file, so earlier contents are
            // replaced.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            VcPlayerLog.e("lfj1103","在保存图片时出错："+e.toString());
            return res;
        }

        // 将图片内容写入到文件中
        boolean compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        // 刷新输出流
        try {
            fos.flush();
        } catch (IOException e) {
            VcPlayerLog.e("lfj1103","在保存图片时出错："+e.toString());
            return res;
        }
        // 关闭输出流
        try {
            fos.close();
            // True only once compress, flush and close have all succeeded. Every earlier failure
            // returns false.
            res = compressed;
        } catch (IOException e) {
            VcPlayerLog.e("lfj1103","在保存图片时出错："+e.toString());
        }
        return res;
    }
}
