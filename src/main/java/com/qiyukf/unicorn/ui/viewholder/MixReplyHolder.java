/*
 * Shows a bot reply with a label and a list of suggested questions. Tapping a question sends it
 * back into the same session as a question request. bindContent clears and refills the question
 * list on each bind. The click builds a QuestionRequestAttachment with the question text and id.
 * It then attaches a LocalExtension holding the same data plus target, params and type, and hands
 * a custom message to the adapter's event listener for sending.
 */
package com.qiyukf.unicorn.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.qiyukf.nimlib.sdk.msg.MessageBuilder;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.message.LocalExtension;
import com.qiyukf.unicorn.message.incoming.MixReplyAttachment;
import com.qiyukf.unicorn.protocol.attach.bot.request.QuestionRequestAttachment;
import com.qiyukf.unicorn.util.ScreenUtil;
import com.qiyukf.unicorn.util.ToastUtil;

public class MixReplyHolder extends MessageHolderBase {
    private TextView labelView;
    private LinearLayout questionContainer;

    @Override
    protected int getContentResId() {
        return R.layout.ysf_message_item_mix_reply;
    }

    @Override
    protected void inflateContentView() {
        this.labelView = (TextView) findViewById(R.id.ysf_tv_mix_reply_label);
        this.questionContainer = (LinearLayout) findViewById(R.id.ysf_ll_mix_reply_question_container);
    }

    @Override
    protected final void bindContent() {
        MixReplyAttachment attachment = (MixReplyAttachment) this.message.getAttachment();
        this.labelView.setText(attachment.getLabel());
        this.questionContainer.removeAllViews();
        // Each question is final so that its own listener sends that specific question.
        for (final MixReplyAttachment.Question question : attachment.getQuestions()) {
            TextView tvQuestion = (TextView) LayoutInflater.from(this.context).inflate(R.layout.ysf_message_tv_mix_reply, this.questionContainer, false);
            tvQuestion.setText(question.getText());
            tvQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, MixReplyHolder.class);
                    // For an invalid message only the toast is shown and nothing is sent.
                    if (!MixReplyHolder.this.isMessageValid()) {
                        ToastUtil.showToast(R.string.ysf_robot_msg_invalid);
                        MethodInfo.onClickEventEnd();
                        return;
                    }
                    QuestionRequestAttachment replyAttachment = new QuestionRequestAttachment();
                    replyAttachment.setQuestion(question.getText());
                    replyAttachment.setQuestionId(question.getId());
                    LocalExtension localExtension = new LocalExtension();
                    // A null target or null params is stored as an empty string, so these
                    // extension fields never hold null.
                    localExtension.setTarget(question.getTarget() == null ? "" : question.getTarget());
                    localExtension.setParams(question.getParams() == null ? "" : question.getParams());
                    localExtension.setQuestion(question.getText());
                    localExtension.setQuestionId(question.getId());
                    // The extension's type is copied from the attachment, so both report the same
                    // type.
                    localExtension.setType(replyAttachment.getType());
                    replyAttachment.setLocalExtension(localExtension);
                    // The message uses the current message's session id and the Ysf session type,
                    // so the reply goes to the conversation it came from.
                    MixReplyHolder.this.getAdapter().getEventListener().sendMessage(MessageBuilder.createCustomMessage(MixReplyHolder.this.message.getSessionId(), SessionTypeEnum.Ysf, replyAttachment));
                    MethodInfo.onClickEventEnd();
                }
            });
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvQuestion.getLayoutParams();
            // The top margin is forced to 0dp, overriding the row layout's margin, and the same
            // params object is passed to addView.
            layoutParams.topMargin = ScreenUtil.dip2px(0.0f);
            this.questionContainer.addView(tvQuestion, layoutParams);
        }
    }
}
