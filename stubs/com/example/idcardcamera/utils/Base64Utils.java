/*
 * Replacement for the ID card camera library (not served): the Base64 text of an image file.
 */
package com.example.idcardcamera.utils;

import com.blankj.utilcode.utils.ImageUtils;

import java.io.File;

public class Base64Utils {
    public static String imageToBase64(String path) {
        return path == null ? null : ImageUtils.fileToBase64(new File(path));
    }
}
