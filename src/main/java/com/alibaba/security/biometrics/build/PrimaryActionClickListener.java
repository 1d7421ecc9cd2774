/*
 * Routes a click to the primary handler of a ThemeViewHolder and passes it the resource of the
 * ThemeResourceHolder given at construction; SecondaryActionClickListener does the same with the
 * secondary handler.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.welvilio.agent.android.engine.external.MethodInfo;

public class PrimaryActionClickListener implements View.OnClickListener {
    public final ThemeResourceHolder owner;
    public final com.alibaba.security.biometrics.build.ThemeResourceHolder.ThemeViewHolder handlers;

    public PrimaryActionClickListener(com.alibaba.security.biometrics.build.ThemeResourceHolder owner, com.alibaba.security.biometrics.build.ThemeResourceHolder.ThemeViewHolder handlers) {
        this.owner = owner;
        this.handlers = handlers;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, com.alibaba.security.biometrics.build.ThemeResourceHolder.class);

        // owner.resource is read when the click happens, not at construction, so the handler gets
        // whatever value the holder has by then.
        this.handlers.primaryHandler.handle(this.owner.resource);

        MethodInfo.onClickEventEnd();
    }
}
