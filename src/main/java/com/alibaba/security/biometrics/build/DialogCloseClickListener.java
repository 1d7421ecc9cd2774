/*
 * Closes a biometrics dialog when its view is clicked, finishing the dialog given at construction
 * between the MethodInfo enter and end calls.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.activity.ALBiometricsDialog;
import com.welvilio.agent.android.engine.external.MethodInfo;

public class DialogCloseClickListener implements View.OnClickListener {
    public final ALBiometricsDialog dialog;

    public DialogCloseClickListener(ALBiometricsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, ALBiometricsDialog.class);

        // Finishing sits between the enter and end trace calls, so the traced click event covers
        // the close.
        this.dialog.finish();

        MethodInfo.onClickEventEnd();
    }
}
