/*
 * Handles the retry button of a DetectActionResultWidget with the same steps as the dismiss
 * listener, but reports the code and value given at construction to the result listener.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionResultWidget;
import com.welvilio.agent.android.engine.external.MethodInfo;

public class ResultRetryClickListener implements View.OnClickListener {
    public final int code;
    public final int value;
    public final DetectActionResultWidget widget;

    public ResultRetryClickListener(DetectActionResultWidget widget, int code, int value) {
        this.widget = widget;
        this.code = code;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, DetectActionResultWidget.class);

        // Unhooking the retry button before anything else stops repeated taps from reporting the
        // result more than once.
        DetectActionResultWidget.getRetryButton(this.widget).setOnClickListener(null);
        if (DetectActionResultWidget.getResultListener(this.widget) != null) {
            // The second argument is 0 here where the dismiss path sends 1; a missing listener is
            // skipped and the widget still hides.
            DetectActionResultWidget.getResultListener(this.widget).onResult(this.code, 0, this.value);
        }

        this.widget.setVisibility(View.GONE);
        // Records the same tracking id as the dismiss path.
        EventTracker.getInstance().track("10042", null);

        MethodInfo.onClickEventEnd();
    }
}
