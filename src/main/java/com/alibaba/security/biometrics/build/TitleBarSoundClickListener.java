/*
 * Toggles the title bar's sound state on click, tells the sound listener the new state, then
 * updates the widget's sound control to match, all between MethodInfo trace calls.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;
import com.welvilio.agent.android.engine.external.MethodInfo;

public class TitleBarSoundClickListener implements View.OnClickListener {
    public final TitleBarWidget titleBar;

    public TitleBarSoundClickListener(TitleBarWidget titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, TitleBarWidget.class);

        // The state flips first so the listener and setSoundEnable both read the new value; e.g.
        // sound on before the tap reports false to the listener.
        TitleBarWidget.setSoundOn(this.titleBar, !TitleBarWidget.isSoundOn(this.titleBar));
        if (TitleBarWidget.getSoundListener(this.titleBar) != null) {
            TitleBarWidget.getSoundListener(this.titleBar).onSoundChanged(TitleBarWidget.isSoundOn(this.titleBar));
        }

        this.titleBar.setSoundEnable(TitleBarWidget.isSoundOn(this.titleBar));

        MethodInfo.onClickEventEnd();
    }
}
