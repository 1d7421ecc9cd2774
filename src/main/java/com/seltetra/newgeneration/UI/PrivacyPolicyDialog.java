/*
 * Non-cancelable dialog that asks the user to accept the privacy policy and user agreement before
 * continuing. onCreate sizes the window to four fifths of the screen width and calls initView,
 * which builds the linked agreement text and wires the two buttons. Agreeing dismisses the dialog
 * and then notifies the listener set through setOnDialogClickListener; refusing exits the app. The
 * context passed in must be an Activity, because onCreate casts it to read the display size.
 */
package com.seltetra.newgeneration.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.seltetra.newgeneration.R;

public class PrivacyPolicyDialog extends Dialog {

    /**
     * Used for the display lookup and for starting the link pages; onCreate casts it to Activity.
     */
    private Context mContext;
    TextView tv_agreement, tv_agree, tv_refuse;
    /**
     * Optional; agreeing notifies it only when one has been set.
     */
    private PrivacyPolicyDialog.OnDialogClickListener onDialogClickListener;

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_policy);
        // The cast requires an Activity context; any other context throws ClassCastException here.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Multiplying before dividing keeps the integer math useful: a 1080-pixel-wide display
        // gives 1080 * 4 / 5 = 864, while 4 / 5 alone would be 0.
        params.width = d.getWidth() * 4 / 5;
        getWindow().setAttributes(params);
        // Not cancelable also blocks the Back key, so the two buttons are the only way to close
        // the dialog.
        setCancelable(false);//点击区域外是否可取消dialog
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_agree = findViewById(R.id.tv_agree);
        tv_refuse = findViewById(R.id.tv_refuse);
        // Each link gets click and color spans across its whole text, so the plain connecting text
        // stays unlinked.
        SpannableString ss1 = new SpannableString("《隐私政策》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, NewPageActivity.class);
                intent.putExtra("dataStr", "https://docs.example/ios/privatedoc.html");
                // The new-task flag lets the page start from a plain Context, not only from an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);       // 注意本行的FLAG设置
                mContext.startActivity(intent);
            }
        };
        ss1.setSpan(clickableSpan, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4D4F")), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ss2 = new SpannableString("《用户协议》");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, NewPageActivity.class);
                intent.putExtra("dataStr", "https://docs.example/ios/ywzsb_yhxy.html");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);       // 注意本行的FLAG设置
                mContext.startActivity(intent);
            }
        };
        ss2.setSpan(clickableSpan1, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4D4F")), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ss3 = new SpannableString("和");
        SpannableString ss4 = new SpannableString("，后续隐私政策和用户协议可在设置页面查看");
        tv_agreement.append(ss1);
        tv_agreement.append(ss3);
        tv_agreement.append(ss2);
        tv_agreement.append(ss4);

        // Needed for the ClickableSpans to receive taps.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());

        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PrivacyPolicyDialog.class);

                // Dismisses before notifying, so code in onCancelClickListener runs with the
                // dialog already closing.
                dismiss();
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancelClickListener();
                }

                MethodInfo.onClickEventEnd();
            }
        });
        tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PrivacyPolicyDialog.class);

                // Exits the whole app instead of just dismissing; the listener is not called on
                // this path.
                AppUtils.exitApp();

                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnDialogClickListener(PrivacyPolicyDialog.OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * Callback fired after the agree button dismisses the dialog.
     */
    public interface OnDialogClickListener {
        void onCancelClickListener();
    }
}
