/*
 * Handles the dismiss button of a DetectActionResultWidget: it unhooks itself, reports to the
 * widget's result listener when one is set, hides the widget and records a tracking event, all
 * inside MethodInfo trace calls.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionResultWidget;
import com.welvilio.agent.android.engine.external.MethodInfo;

public class ResultDismissClickListener implements View.OnClickListener {
    public final DetectActionResultWidget widget;
    public final int code;

    public ResultDismissClickListener(DetectActionResultWidget widget, int code) {
        this.widget = widget;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, DetectActionResultWidget.class);

        // Clearing the button's listener first stops a second tap before the widget hides from
        // reporting the result twice.
        DetectActionResultWidget.getDismissButton(this.widget).setOnClickListener(null);
        if (DetectActionResultWidget.getResultListener(this.widget) != null) {
            // Sends the fixed code 20002 with 1 as the second argument plus the code from
            // construction; the retry listener sends 0 in that slot.
            DetectActionResultWidget.getResultListener(this.widget).onResult(20002, 1, this.code);
        }

        // 8 is View.GONE, so the widget stops taking layout space.
        this.widget.setVisibility(8);
        EventTracker.getInstance().track("10042", null);

        MethodInfo.onClickEventEnd();
    }
}
