/*
 * Renders a mixed bot message as a vertical stack of child views, one per attachment item. An item
 * becomes an image that opens a preview, a button that sends a bot request or follows a target,
 * rich text with clickable links, or plain text. bindContent clears the container and rebuilds
 * every child on each bind, so nothing carries over between reused holders. Button text colour and
 * background come from the optional UI customization or the theme, falling back to built-in
 * resources.
 */
package com.qiyukf.unicorn.ui.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.qiyukf.uikit.ImageLoaderHelper;
import com.qiyukf.uikit.session.helper.ClickMovementMethod;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornCore;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.protocol.attach.bot.notify.MixAttachment;
import com.qiyukf.unicorn.theme.ThemeDrawableHelper;
import com.qiyukf.unicorn.theme.ThemeManager;
import com.qiyukf.unicorn.ui.activity.UrlImagePreviewActivity;
import com.qiyukf.unicorn.util.RichTextUtil;
import com.qiyukf.unicorn.util.ScreenUtil;
import com.qiyukf.unicorn.util.ToastUtil;

import java.util.ArrayList;

public class MixHolder extends MessageHolderBase {
    private LinearLayout mixContainer;

    @Override
    protected void inflateContentView() {
        mixContainer = (LinearLayout) findViewById(R.id.ysf_message_mix_container);
    }

    @Override
    protected int getContentResId() {
        return R.layout.ysf_message_item_mix;
    }

    @Override
    protected final void bindContent() {
        this.mixContainer.removeAllViews();
        MixAttachment attachment = (MixAttachment) this.message.getAttachment();
        for (int i = 0; i < attachment.getItems().size(); i++) {
            // getItems() is read again on every iteration, and each element is cast to
            // MixAttachment.Item.
            final MixAttachment.Item item = (MixAttachment.Item) attachment.getItems().get(i);
            View child;
            if (item.isImage()) {
                ImageView imageView = (ImageView) LayoutInflater.from(this.context).inflate(R.layout.ysf_message_item_bot_image, this.mixContainer, false);
                ImageLoaderHelper.displayImage(item.getImageUrl(), imageView);
                // Image taps open the preview without checking message validity, unlike request
                // buttons.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, MixHolder.class);
                        ArrayList<String> strings = new ArrayList<>(1);
                        strings.add(item.getImageUrl());
                        UrlImagePreviewActivity.start(MixHolder.this.context, strings, 0);
                        MethodInfo.onClickEventEnd();
                    }
                });
                child = imageView;
            } else if (item.isRequestButton() || item.isLinkButton() || item.isActionButton()) {
                TextView textView = (TextView) LayoutInflater.from(this.context).inflate(R.layout.ysf_message_item_bot_button, this.mixContainer, false);
                UICustomization uiCustomization = UnicornCore.getOptions().uiCustomization;
                // A colour of 0 counts as "not set". For example, robotBtnTextColor 0 gives the
                // default ysf_white text.
                if (uiCustomization == null || uiCustomization.robotBtnTextColor == 0) {
                    textView.setTextColor(this.context.getResources().getColor(R.color.ysf_white));
                } else {
                    textView.setTextColor(uiCustomization.robotBtnTextColor);
                }
                // The theme background is used only when theming is enabled and the inflated
                // button already has a background. Otherwise the customization drawable is used,
                // or the default drawable when that is 0.
                if (!ThemeManager.getInstance().isThemeEnabled() || textView.getBackground() == null) {
                    if (uiCustomization == null || uiCustomization.robotBtnBack == 0) {
                        textView.setBackgroundResource(R.drawable.ysf_evaluator_btn_first_bg);
                    } else {
                        textView.setBackgroundResource(uiCustomization.robotBtnBack);
                    }
                } else {
                    textView.setBackgroundDrawable(ThemeDrawableHelper.createButtonBackground(ThemeManager.getInstance().getThemeConfig().getThemeColor()));
                }
                textView.setText(item.getText());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, MixHolder.class);
                        // Only request buttons require a valid message, since they send a new bot
                        // request. Link and action buttons go straight to onTargetClick.
                        if (item.isRequestButton()) {
                            if (!MixHolder.this.isMessageValid()) {
                                ToastUtil.showToast(R.string.ysf_robot_msg_invalid);
                            } else {
                                MixHolder.this.sendBotRequest(item.getTarget(), item.getParams(), item.getText());
                            }
                        } else {
                            MixHolder.this.onTargetClick(item.getTarget());
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
                // The button's enabled state mirrors message validity at bind time.
                if (isMessageValid()) {
                    textView.setEnabled(true);
                } else {
                    textView.setEnabled(false);
                }
                child = textView;
            } else if (item.isRichText()) {
                TextView textView = (TextView) LayoutInflater.from(this.context).inflate(R.layout.ysf_message_item_bot_text, this.mixContainer, false);
                // This dimension is passed to RichTextUtil as the maximum size for embedded
                // images.
                int maxEmojiSize = (int) textView.getResources().getDimension(R.dimen.ysf_bubble_content_rich_image_max_width);
                Context context = textView.getContext();
                UICustomization uiCustomization = UnicornCore.getOptions().uiCustomization;
                // The link colour is hyperLinkColorLeft when it is non-zero, otherwise the default
                // blue link colour.
                textView.setLinkTextColor((uiCustomization == null || uiCustomization.hyperLinkColorLeft == 0) ? context.getResources().getColor(R.color.ysf_text_link_color_blue) : uiCustomization.hyperLinkColorLeft);
                RichTextUtil.setRichText(textView, item.getText(), maxEmojiSize, this.message.getSessionId());
                // The touch listener from ClickMovementMethod handles taps on links inside the
                // rich text.
                textView.setOnTouchListener(ClickMovementMethod.newInstance());
                child = textView;
            } else {
                TextView textView = (TextView) LayoutInflater.from(this.context).inflate(R.layout.ysf_message_item_bot_text, this.mixContainer, false);
                textView.setText(item.getText());
                child = textView;
            }
            // The cast relies on inflating with mixContainer as parent and attachToRoot false,
            // which yields LinearLayout params before the child is added.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            // Example: three items get top margins of 0, 10dp and 10dp, so there is no gap above
            // the first child.
            if (i > 0) {
                layoutParams.setMargins(0, ScreenUtil.dip2px(10.0f), 0, 0);
            }
            this.mixContainer.addView(child);
        }
    }
}
