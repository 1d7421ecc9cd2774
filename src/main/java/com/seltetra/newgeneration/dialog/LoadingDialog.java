/*
 * Keeps one shared loading dialog in a static field. creatDialog builds and shows a new dialog
 * unless the current one is still showing. closeLoadingDiallog dismisses it and clears the field.
 */
package com.seltetra.newgeneration.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.seltetra.newgeneration.R;

/**
 * Description:加载框
 */

public class LoadingDialog {

    private static Dialog loadingDialog;

    public static void creatDialog(Context context) {
        // A call while the dialog is visible does nothing; a hidden leftover dialog is replaced,
        // not reshown.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new Dialog(context , R.style.Custom_Progress);
            loadingDialog.setContentView(R.layout.progress_custom2);

            loadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
            // Zero dim leaves the screen behind the spinner undarkened.
            lp.dimAmount = 0f;
            loadingDialog.getWindow().setAttributes(lp);//立即生效
            loadingDialog.show();
        }
    }

    public static void closeLoadingDiallog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Clearing the field lets the next creatDialog build a fresh dialog with the new
            // context.
            loadingDialog = null;
        }
    }
}
