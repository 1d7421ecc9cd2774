/*
 * Forwards a click to ExitConfirmController.handleExit, working out from the controller's
 * biometrics config whether an exit alert is wanted; the MethodInfo calls wrap the handling as one
 * traced click.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.welvilio.agent.android.engine.external.MethodInfo;

public class ExitAlertClickListener implements View.OnClickListener {
    public final ExitConfirmController controller;

    public ExitAlertClickListener(ExitConfirmController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, ExitConfirmController.class);

        // A null config falls back to true, so the alert is requested unless a config exists and
        // turns it off.
        boolean shouldAlert = ExitConfirmController.getBiometricsConfig(this.controller) == null ? true : ExitConfirmController.getBiometricsConfig(this.controller).isShouldAlertOnExit();
        this.controller.handleExit(shouldAlert);

        MethodInfo.onClickEventEnd();
    }
}
