/*
 * Renders a form-request message as a vertical list of rows inside one LinearLayout, rebuilding
 * the list from the attachment's items on every bind. bindContent clears the container, then
 * inflates one row per item. An image item gets a row with a label, file name, formatted size and
 * a tap-to-preview area; any other item gets a row with a label and a value. A divider is placed
 * between consecutive rows. The container is looked up in inflateContentView, which must run
 * before bindContent.
 */
package com.qiyukf.unicorn.ui.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.qiyukf.nimlib.q.h;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.protocol.attach.bot.notify.FormAttachment;
import com.qiyukf.unicorn.protocol.attach.bot.request.FormRequestAttachment;
import com.qiyukf.unicorn.ui.activity.UrlImagePreviewActivity;
import com.qiyukf.unicorn.util.ToastUtil;
import com.qiyukf.unicorn.util.format.FileSizeFormatter;
import com.qiyukf.unicorn.widget.FileNameTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FormRequestHolder extends MessageHolderBase {
    private LinearLayout container;

    @Override
    protected void inflateContentView() {
        this.container = (LinearLayout) findViewById(R.id.ysf_message_form_request_container);
    }

    @Override
    protected int getContentResId() {
        return R.layout.ysf_message_item_form_request;
    }

    @Override
    protected final void bindContent() {
        // Holders are reused, so the container is cleared first. Without this, rows from a
        // previously bound message would stay and the new rows would be appended after them.
        this.container.removeAllViews();
        List<FormAttachment.Item> items = ((FormRequestAttachment) this.message.getAttachment()).getItems();
        // A null item list leaves the container empty. An empty list also adds nothing, not even a
        // divider.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                final FormAttachment.Item item = items.get(i);
                if (item.isImage()) {
                    View v = LayoutInflater.from(this.context).inflate(R.layout.ysf_message_item_form_request_item_image, this.container, false);
                    TextView labelView = (TextView) v.findViewById(R.id.ysf_message_form_item_label);
                    View imgLayoutView = v.findViewById(R.id.ysf_message_form_item_image_layout);
                    FileNameTextView imgNameView = (FileNameTextView) v.findViewById(R.id.ysf_message_form_item_image_name);
                    TextView imgSizeView = (TextView) v.findViewById(R.id.ysf_message_form_item_image_size);
                    labelView.setText(item.getLabel());
                    JSONObject hrefJsonObject = item.getImageJson();
                    // Without image JSON the preview area is hidden and no click listener is
                    // attached, so only the label shows.
                    if (hrefJsonObject == null) {
                        imgLayoutView.setVisibility(View.GONE);
                    } else {
                        imgLayoutView.setVisibility(View.VISIBLE);
                        imgNameView.setText(h.e(hrefJsonObject, "name"));
                        imgSizeView.setText(FileSizeFormatter.formatSize(h.b(hrefJsonObject, "size")));
                        // The URL is copied into a final local so that the anonymous listener
                        // keeps this particular item's value.
                        final String url = h.e(hrefJsonObject, "url");
                        imgLayoutView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, FormRequestHolder.class);
                                // Previewing is refused with a toast when the message is no longer
                                // valid.
                                if (!FormRequestHolder.this.isMessageValid()) {
                                    ToastUtil.showToast(R.string.ysf_robot_msg_invalid);
                                    MethodInfo.onClickEventEnd();
                                    return;
                                }
                                // The preview screen gets a one-element list and start index 0, so
                                // exactly this image is shown.
                                ArrayList<String> strings = new ArrayList<>(1);
                                strings.add(url);
                                UrlImagePreviewActivity.start(FormRequestHolder.this.context, strings, 0);
                                MethodInfo.onClickEventEnd();
                            }
                        });
                    }
                    this.container.addView(v);
                } else {
                    View v2 = LayoutInflater.from(this.context).inflate(R.layout.ysf_message_item_form_request_item_text, this.container, false);
                    TextView labelView2 = (TextView) v2.findViewById(R.id.ysf_message_form_item_label);
                    TextView valueView = (TextView) v2.findViewById(R.id.ysf_message_form_item_text_value);
                    labelView2.setText(item.getLabel());
                    String value = item.getValue();
                    // A null or empty value hides the value view instead of leaving a blank line
                    // under the label.
                    if (TextUtils.isEmpty(value)) {
                        valueView.setVisibility(View.GONE);
                    } else {
                        valueView.setVisibility(View.VISIBLE);
                        valueView.setText(value);
                    }
                    this.container.addView(v2);
                }
                // Dividers go only between rows. For three items, dividers follow items 0 and 1
                // but not item 2, giving five child views in total.
                if (i < items.size() - 1) {
                    View v3 = LayoutInflater.from(this.context).inflate(R.layout.ysf_include_divider, this.container, false);
                    this.container.addView(v3);
                }
            }
        }
    }
}
