/*
 * Shows a horizontally scrolling row of recommended products, drawn without a bubble or avatar,
 * plus an optional "change batch" card at the end. bindContent stores the attachment in a field,
 * rebuilds every product card, and fills each card through the inner RecommendItemHolder. Tapping
 * a product either opens its URL through the configured item-click listener or sends the product's
 * block as a bot request. The change card sends a bot request for a new batch.
 */
package com.qiyukf.unicorn.ui.viewholder;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.qiyukf.nimlib.sdk.msg.MessageBuilder;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.uikit.ImageLoaderHelper;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornCore;
import com.qiyukf.unicorn.message.LocalExtension;
import com.qiyukf.unicorn.message.outgoing.BotRequestAttachment;
import com.qiyukf.unicorn.protocol.attach.bot.notify.RecommendProductAttachment;
import com.qiyukf.unicorn.protocol.attach.model.ProductItem;
import com.qiyukf.unicorn.util.ScreenUtil;
import com.qiyukf.unicorn.util.ToastUtil;

public class RecommendHolder extends MessageHolderBase {
    /**
     * Holds the attachment of the message most recently bound. The change-batch listener reads
     * this field at click time rather than a captured copy.
     */
    private RecommendProductAttachment attachment;
    private LinearLayout recommendParent;
    private HorizontalScrollView scrollView;

    @Override
    protected void inflateContentView() {
        this.recommendParent = (LinearLayout) findView(R.id.ysf_ll_recommend_parent);
        this.scrollView = (HorizontalScrollView) findViewById(R.id.ysf_hsl_recommend);
    }

    @Override
    protected final void bindContent() {
        this.recommendParent.removeAllViews();
        this.attachment = (RecommendProductAttachment) this.message.getAttachment();
        // the scroll position is reset only once per message
        if (Build.VERSION.SDK_INT >= 14 && !this.attachment.isScrollReset()) {
            // setScrollX needs API level 14. On older versions the reset is skipped and the flag
            // is never set.
            this.scrollView.setScrollX(0);
            this.attachment.markScrollReset();
        }
        for (ProductItem item : this.attachment.getProducts()) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.ysf_item_recommend_product, this.recommendParent, false);
            final ProductItem finalItem = item;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, RecommendHolder.class);
                    // Types other than "url" and "block" do nothing on tap. URL taps skip the
                    // validity check, so links still open on invalid messages.
                    if ("url".equals(finalItem.getType())) {
                        UnicornCore.getOptions().onMessageItemClickListener.onURLClicked(RecommendHolder.this.context, finalItem.getUrl());
                    } else if ("block".equals(finalItem.getType())) {
                        if (!RecommendHolder.this.isMessageValid()) {
                            ToastUtil.showToast(R.string.ysf_robot_msg_invalid);
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                        BotRequestAttachment requestAttachment = new BotRequestAttachment();
                        // The request is rebuilt from the product's block JSON and marked
                        // non-interactive. The local extension then copies its target, params and
                        // type.
                        requestAttachment.fromJson(finalItem.getBlockJson());
                        requestAttachment.setInteractive(false);
                        LocalExtension localExtension = new LocalExtension();
                        localExtension.setTarget(requestAttachment.getTarget());
                        localExtension.setParams(requestAttachment.getParams());
                        localExtension.setType(requestAttachment.getType());
                        requestAttachment.setLocalExtension(localExtension);
                        // Sent as a custom Ysf message in the same session as the message being
                        // shown.
                        RecommendHolder.this.getAdapter().getEventListener().sendMessage(MessageBuilder.createCustomMessage(RecommendHolder.this.message.getSessionId(), SessionTypeEnum.Ysf, requestAttachment));
                    }
                    MethodInfo.onClickEventEnd();
                }
            });
            // A new RecommendItemHolder is created per card only to fill its views, and no
            // reference to it is kept.
            new RecommendItemHolder(view).bindItem(item);
            this.recommendParent.addView(view);
        }
        // The change card appears only when there are at least five products and a change-batch
        // object. For example, four products never show it even if a batch exists.
        if (this.attachment.getProducts().size() >= 5 && this.attachment.getChangeBatch() != null) {
            View view2 = LayoutInflater.from(this.context).inflate(R.layout.ysf_item_recommend_change, this.recommendParent, false);
            this.recommendParent.addView(view2);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view2.getLayoutParams();
            // The card's params, created by inflating with recommendParent as parent, are resized
            // to 158 by 245 dp and set again so the new size is applied.
            layoutParams.width = ScreenUtil.dip2px(158.0f);
            layoutParams.height = ScreenUtil.dip2px(245.0f);
            view2.setLayoutParams(layoutParams);
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, RecommendHolder.class);
                    if (!RecommendHolder.this.isMessageValid()) {
                        ToastUtil.showToast(R.string.ysf_robot_msg_invalid);
                        MethodInfo.onClickEventEnd();
                        return;
                    }
                    // The localized "change batch" string serves as the request's display text,
                    // with target and params read from the stored attachment.
                    RecommendHolder.this.sendBotRequest(RecommendHolder.this.attachment.getChangeBatch().getTarget(), RecommendHolder.this.attachment.getChangeBatch().getParams(), RecommendHolder.this.context.getString(R.string.ysf_change_batch));
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.ysf_msg_view_holder_recommend_product;
    }

    @Override
    protected final boolean hasBubble() {
        // Both hasBubble and showAvatar return false, so this message is laid out without a bubble
        // or avatar.
        return false;
    }

    @Override
    protected boolean showAvatar() {
        return false;
    }

    /**
     * Looks up a product card's image and three text views once, then fills them from a
     * ProductItem.
     */
    protected final class RecommendItemHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView attr1View;
        private TextView attr2View;

        public RecommendItemHolder(View view) {
            this.imageView = (ImageView) view.findViewById(R.id.ysf_iv_item_recommend_img);
            this.titleView = (TextView) view.findViewById(R.id.ysf_tv_item_recommend_title);
            this.attr1View = (TextView) view.findViewById(R.id.ysf_tv_item_recommend_attr1);
            this.attr2View = (TextView) view.findViewById(R.id.ysf_tv_item_recommend_attr2);
        }

        public final void bindItem(ProductItem item) {
            // The product image is requested at 158 by 158 dp, the same width given to the change
            // card.
            ImageLoaderHelper.loadImage(item.getImageUrl(), this.imageView, ScreenUtil.dip2px(158.0f), ScreenUtil.dip2px(158.0f));
            this.titleView.setText(item.getTitle());
            this.attr1View.setText(item.getAttribute1());
            this.attr2View.setText(item.getAttribute2());
        }
    }
}
