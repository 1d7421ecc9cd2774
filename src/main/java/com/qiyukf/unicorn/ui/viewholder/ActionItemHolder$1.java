/*
 * Click listener for an ActionItemHolder. If the holder's message is no longer valid, it shows a
 * toast and does nothing else. Otherwise it passes the holder's context and the action item's data
 * to the action item's own listener.
 */
package com.qiyukf.unicorn.ui.viewholder;

import android.view.View;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.util.ToastUtil;

final class ActionItemHolder$1 implements View.OnClickListener {
    final ActionItemHolder holder;

    ActionItemHolder$1(ActionItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        MethodInfo.onClickEventEnter(v, ActionItemHolder.class);
        if (!this.holder.isMessageValid()) {
            ToastUtil.showToast(R.string.ysf_robot_msg_invalid);
            // The end call is repeated before this early return so that each enter call is matched
            // by exactly one end call on every path.
            MethodInfo.onClickEventEnd();
            return;
        }
        this.holder.actionItem.getOnClickListener().onClick(this.holder.context, this.holder.actionItem.getData());
        MethodInfo.onClickEventEnd();
    }
}
