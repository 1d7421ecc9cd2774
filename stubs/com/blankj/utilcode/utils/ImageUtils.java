/*
 * Replacement for the old utilcode library (not served): the Base64 text of a file.
 */
package com.blankj.utilcode.utils;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ImageUtils {
    /** Base64 (no line breaks) of the file's bytes, or null when it cannot be read. */
    public static String fileToBase64(File file) {
        try {
            return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
