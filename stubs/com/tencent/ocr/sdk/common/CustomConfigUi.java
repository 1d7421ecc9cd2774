/*
 * Stand-in for the Tencent OCR SDK, a cloud recognition service that is not here. How its camera screen looks.
 */
package com.tencent.ocr.sdk.common;

public class CustomConfigUi {
    public String titleBarText;
    public boolean showTitleBar = true;
    public boolean removeAlbum;
    public String remindDialogText;
    public int titleColor, cardFrameColor, remindConfirmColor, successRemindTextColor;
    public int lightOnResId, lightOffResId, takePicturesResId, imageSelectResId;

    public void setTitleBarText(String text) { titleBarText = text; }

    public void setShowTitleBar(boolean show) { showTitleBar = show; }

    public void setRemoveAlbum(boolean remove) { removeAlbum = remove; }

    public void setRemindDialogText(String text) { remindDialogText = text; }

    public void setTitleColor(int color) { titleColor = color; }

    public void setCardFrameColor(int color) { cardFrameColor = color; }

    public void setRemindConfirmColor(int color) { remindConfirmColor = color; }

    public void setSuccessRemindTextColor(int color) { successRemindTextColor = color; }

    public void setLightImageResId(int on, int off) { lightOnResId = on; lightOffResId = off; }

    public void setTakePicturesResId(int resId) { takePicturesResId = resId; }

    public void setImageSelectResId(int resId) { imageSelectResId = resId; }
}
