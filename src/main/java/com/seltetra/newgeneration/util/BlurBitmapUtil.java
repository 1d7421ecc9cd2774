/*
 * Writes a bitmap to external storage as a PNG in a fixed nested folder, naming it by the current
 * time in milliseconds. When no bitmap is given, it shows a centered toast instead.
 */
package com.seltetra.newgeneration.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class BlurBitmapUtil {
    private static final float BITMAP_SCALE = 0.4f;
    //图片保存目录,SD卡路径中
    public static final String DWRS_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "DWRS" +   File.separator + "zsdw" + File.separator + "image";

    /** 将图片以PNG格式保存到SD卡，文件名为当前时间戳 */
    public static void blurBitmap(Context context, Bitmap image, float fuzzNum){
        // mkdirs creates every missing parent, so the whole DWRS_FILE_PATH chain plus
        // "/dddds/image" exists before the write.
        File dwrs = new File(DWRS_FILE_PATH+"/dddds/image");
        if(!dwrs.exists()){
            dwrs.mkdirs();
        }
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sf0 = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        // The name has the form <epoch millis>.jpg, while the bytes written below are PNG.
        File file = new File(dwrs, currentTime + ".jpg");
        // A same-named file exists only if an earlier call ran in the same millisecond; deleting
        // it lets the new image replace it.
        if(file.exists()){
            file.delete();
        }
        if(image!=null){
            if (image.equals("")) {
                Toast toast = Toast.makeText(context, "没有图片12222", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }else {
                // try-with-resources closes the stream. Write failures are only printed, and no
                // toast is shown for them.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so compress ignores the quality value 100.
                    image.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else {
            Toast toast = Toast.makeText(context, "没有图片11", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
