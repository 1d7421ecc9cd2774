/*
 * Stand-in for the Baidu OCR SDK, a cloud recognition service that is not here. What a bank card recognition is asked for.
 */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class BankCardParams {
    public File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
