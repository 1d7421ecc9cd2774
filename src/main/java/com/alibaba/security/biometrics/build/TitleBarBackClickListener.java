/*
 * Passes a click on the title bar's back button to the back listener held by the TitleBarWidget,
 * if one is set, between MethodInfo trace calls.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;
import com.welvilio.agent.android.engine.external.MethodInfo;

public class TitleBarBackClickListener implements View.OnClickListener {
    public final TitleBarWidget titleBar;

    public TitleBarBackClickListener(TitleBarWidget titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, TitleBarWidget.class);
        if (TitleBarWidget.getBackListener(this.titleBar) != null) {
            // The clicked view itself is passed on; with no listener set, the click produces only
            // the trace events.
            TitleBarWidget.getBackListener(this.titleBar).onClick(view);
        }

        MethodInfo.onClickEventEnd();
    }
}
