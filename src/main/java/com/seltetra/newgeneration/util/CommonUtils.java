/*
 * Saves a base64 image string as a PNG on external storage, then registers it with the gallery.
 * savePhotoToMedia copies the file into MediaStore, getRealPathFromURI turns the returned content
 * URI into a file path, and updatePhotoMedia broadcasts a media scan for that path.
 * appIsDebuggerState separately reports whether a debugger is attached.
 */
package com.seltetra.newgeneration.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CommonUtils {

    /**
     * 保存图片到本地
     */

    public static void saveImageToLocal(Context context, String name, String pic, boolean isWx) {
        // The folder app/download/file sits at the root of external storage and is created with
        // its parents on first use.
        File appDir = new File(Environment.getExternalStorageDirectory(), "/app/download/file");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // A file that already has this name is overwritten by the FileOutputStream below.
        String fileName = name + ".png";
        File file = new File(appDir, fileName);
        byte[] imageByte = new byte[0];
        try {
            // Only the text after the first comma is decoded, as in
            // "data:image/png;base64,<payload>". A string without a comma throws
            // ArrayIndexOutOfBoundsException and a null pic throws NullPointerException; the catch
            // turns both into the failure toast.
            imageByte = Base64.decode(pic.split(",")[1], Base64.DEFAULT);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(imageByte);
            }
            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败，请稍后重试！", Toast.LENGTH_SHORT).show();
        }
        // The MediaStore step runs even after a failed write; a missing file then surfaces as the
        // FileNotFoundException caught here.
        try {
            savePhotoToMedia(context, file, name);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存到相册
     */
    public static void savePhotoToMedia(Context context, File file, String fileName) throws FileNotFoundException {

        // insertImage copies the file into the MediaStore and returns the content URI of that copy
        // as a string, or null when the file is no image or the insert fails.
        String insertImage = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        if (insertImage == null) {
            return;
        }

        // The path of the gallery's copy, not the original file, is the one sent to the media
        // scanner.
        updatePhotoMedia(new File(getRealPathFromURI(Uri.parse(insertImage), context)), context);
    }

    /**
     * 刷新媒体库
     */
    private static void updatePhotoMedia(File file, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Queries only the DATA column of the content URI and reads its first row; the caller passes a
     * URI that insertImage has just returned, so one row is expected.
     */
    private static String getRealPathFromURI(Uri contentUri, Context context) {
        String result;
        Cursor cursor = context.getContentResolver().query(contentUri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        result = cursor.getString(index);
        cursor.close();
        return result;
    }

    /**
     * The if/else is equivalent to returning Debug.isDebuggerConnected(): true only while a
     * debugger is attached at the moment of the call.
     */
    public static boolean appIsDebuggerState(){
        boolean debugger = false; //调试状态
        if(Debug.isDebuggerConnected()){
            debugger = true;
        }else {
            debugger = false;
        }
        return debugger;
    }

}
