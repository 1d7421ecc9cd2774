/*
 * Dismisses a guide widget on click: hides it, then tells the guide's listener the guide finished,
 * all between MethodInfo trace calls.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.GuideWidget;
import com.welvilio.agent.android.engine.external.MethodInfo;

public class GuideDismissClickListener implements View.OnClickListener {
   public final GuideWidget guide;

   public GuideDismissClickListener(GuideWidget guide) {
      this.guide = guide;
   }

   @Override
   public void onClick(View view) {
      MethodInfo.onClickEventEnter(view, GuideWidget.class);
      this.guide.setVisibility(View.GONE);
      // The listener is called with no null check, so the widget must have one set before this
      // click can fire.
      GuideWidget.getGuideListener(this.guide).onGuideFinished();

      MethodInfo.onClickEventEnd();
   }
}
