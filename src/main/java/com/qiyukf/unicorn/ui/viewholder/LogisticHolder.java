/*
 * Shows a logistics message made of a label, a title, a timeline of transport steps, an optional
 * "more" area and an optional footer link. bindContent shows at most three steps unless the list
 * is short or the attachment is already marked expanded. Tapping the "more" area, handled by the
 * holder's own onClick, marks the attachment expanded and redraws the full list. The expanded flag
 * lives on the attachment, so the choice survives rebinding a recycled holder.
 * renderTransportItems rebuilds the timeline rows every time and styles row 0 as selected.
 */
package com.qiyukf.unicorn.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.protocol.attach.bot.notify.LogisticAttachment;
import com.qiyukf.unicorn.util.ScreenUtil;
import com.qiyukf.unicorn.util.ToastUtil;

import java.util.List;

public class LogisticHolder extends MessageHolderBase implements View.OnClickListener {
    private TextView labelView;
    private TextView titleView;
    private LinearLayout transportLayout;
    private View moreLayout;
    private View footerLayout;
    private TextView footerText;

    @Override
    protected int getContentResId() {
        return R.layout.ysf_message_item_logistic;
    }

    @Override
    protected void inflateContentView() {
        this.labelView = (TextView) findViewById(R.id.ysf_tv_logistic_label);
        this.titleView = (TextView) findViewById(R.id.ysf_tv_logistic_title);
        this.transportLayout = (LinearLayout) findViewById(R.id.ysf_logistic_transport_info);
        this.moreLayout = findViewById(R.id.ysf_logistic_more_layout);
        this.footerLayout = findViewById(R.id.ysf_bot_footer_layout);
        this.footerText = (TextView) findViewById(R.id.ysf_bot_footer_text);
        // The holder itself is the listener, and onClick filters by view, so only moreLayout
        // reacts.
        this.moreLayout.setOnClickListener(this);
    }

    @Override
    protected final void bindContent() {
        final LogisticAttachment logistic = (LogisticAttachment) this.message.getAttachment();
        this.labelView.setText(logistic.getLabel());
        this.titleView.setText(logistic.getTitle().getText());
        // Example: with 5 steps and not expanded, the "more" area shows and steps 0–2 render. With
        // 3 or fewer steps, or after expand(), all steps render and the "more" area hides.
        if (logistic.getTransportList().size() <= 3 || logistic.isExpanded()) {
            this.moreLayout.setVisibility(View.GONE);
            renderTransportItems(logistic.getTransportList(), logistic.getTransportList().size());
        } else {
            this.moreLayout.setVisibility(View.VISIBLE);
            renderTransportItems(logistic.getTransportList(), 3);
        }
        if (logistic.getFooter() != null) {
            this.footerLayout.setVisibility(View.VISIBLE);
            this.footerText.setText(logistic.getFooter().getText());
            this.footerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, LogisticHolder.class);
                    // getFooter() is read again from the captured attachment at click time.
                    LogisticHolder.this.onTargetClick(logistic.getFooter().getTarget());
                    MethodInfo.onClickEventEnd();
                }
            });
            // Returning here skips the hide below. Without a footer the layout is hidden, so a
            // recycled holder does not keep the previous message's footer.
            return;
        }
        this.footerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, LogisticHolder.class);
        if (v == this.moreLayout) {
            // Invalid messages cannot be expanded. The toast explains why, and the end call is
            // still made before returning.
            if (!isMessageValid()) {
                ToastUtil.showToast(R.string.ysf_robot_msg_invalid);
                MethodInfo.onClickEventEnd();
                return;
            }
            LogisticAttachment attachment = (LogisticAttachment) this.message.getAttachment();
            // expand() records the state on the attachment, so a later bindContent keeps showing
            // all steps.
            attachment.expand();
            this.moreLayout.setVisibility(View.GONE);
            renderTransportItems(attachment.getTransportList(), attachment.getTransportList().size());
        }
        MethodInfo.onClickEventEnd();
    }

    private void renderTransportItems(List<LogisticAttachment.TransportItem> transportList, int count) {
        this.transportLayout.removeAllViews();
        // Negative counts clamp to 0 and counts above the list size clamp to it. For example,
        // count 3 with 2 steps renders 2 rows.
        count = Math.max(0, count);
        int end = Math.min(transportList.size(), count);
        for (int i = 0; i < end; i++) {
            LogisticAttachment.TransportItem item = transportList.get(i);
            // Only row 0 is selected. Its icon and both texts get the selected state, and its line
            // gets a 16dp top padding; other rows get 0.
            boolean selected = i == 0;
            View v = LayoutInflater.from(this.context).inflate(R.layout.ysf_message_item_logistic_item, this.transportLayout, false);
            View logisticIcon = v.findViewById(R.id.ysf_iv_logistic_icon);
            View logisticLine = v.findViewById(R.id.ysf_logistic_line);
            TextView tvMessage = (TextView) v.findViewById(R.id.ysf_tv_logistic_transport_message);
            TextView tvTimestamp = (TextView) v.findViewById(R.id.ysf_tv_logistic_transport_time);
            tvMessage.setText(item.getMessage());
            tvTimestamp.setText(item.getTime());
            logisticIcon.setSelected(selected);
            // The last row's line gets new FrameLayout params: wrap-content width, a fixed 20dp
            // height and gravity 1 (horizontal centre).
            if (i == end - 1) {
                logisticLine.setLayoutParams(new FrameLayout.LayoutParams(-2, ScreenUtil.dip2px(20.0f), 1));
            }
            logisticLine.setPadding(0, selected ? ScreenUtil.dip2px(16.0f) : 0, 0, 0);
            tvMessage.setSelected(selected);
            tvTimestamp.setSelected(selected);
            this.transportLayout.addView(v);
        }
    }
}
