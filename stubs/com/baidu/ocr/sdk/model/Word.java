/*
 * Stand-in for the Baidu OCR SDK, a cloud recognition service that is not here. One recognised text.
 */
package com.baidu.ocr.sdk.model;

public class Word {
    private final String words;

    public Word(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }
}
