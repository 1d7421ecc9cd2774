/*
 * Extends the framework KeyboardView with a lock on key previews and a way to relabel every key
 * whose first code is KEYCODE_CANCEL.
 */
package com.seltetra.securitykeyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The key area of SecurityKeyboard. Key previews show only while they are allowed, and the label of
 * the finish key (code -3) can be changed.
 */
public class SecurityKeyboardView extends KeyboardView {
    private boolean allowPreview = true;

    public SecurityKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowPreview(boolean allowPreview) {
        this.allowPreview = allowPreview;
        // Turning the lock on also switches previews off at once; turning it off does not switch
        // them back on, so a later setPreviewEnabled(true) is needed.
        if (!allowPreview) {
            setPreviewEnabled(false);
        }
    }

    @Override
    public void setPreviewEnabled(boolean previewEnabled) {
        // Every preview request passes through the lock, e.g. true while the lock is on ends up as
        // false.
        super.setPreviewEnabled(previewEnabled && allowPreview);
    }

    public void setFinishLable(String label) {
        Keyboard keyboard = getKeyboard();
        // With no keyboard set yet there is nothing to relabel, so a label given before
        // setKeyboard is not kept.
        if (keyboard == null) {
            return;
        }
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes[0] == Keyboard.KEYCODE_CANCEL) {
                key.label = label;
            }
        }
        // Changing a label does not repaint the key by itself, so all keys are redrawn.
        invalidateAllKeys();
    }
}
