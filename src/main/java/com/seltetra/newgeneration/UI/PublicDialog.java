/*
 * Reusable single-button message dialog; its constructors choose the title, content, button text
 * and button-row visibility. onCreate sizes the window to four fifths of the screen width and
 * fills only the texts that are non-empty. It routes the button tap through onClick to
 * onViewClicked. A tap on that button dismisses the dialog and then calls onRightClickListener
 * when a listener is set. The context must be an Activity, because onCreate casts it to read the
 * display size.
 */
package com.seltetra.newgeneration.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.seltetra.newgeneration.R;

public class PublicDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String content;
    private String click2;
    private String title;
    /**
     * -1 means keep the layout's own visibility; View.VISIBLE, INVISIBLE and GONE are 0, 4 and 8,
     * so the sentinel never matches a real value.
     */
    private int visibility = -1;
    private PublicDialog.OnDialogClickListener onDialogClickListener;
    TextView tvDialogContent, tvDialogTitle, tvDialogClick2;
    LinearLayout ll_bt;
    View line;

    /**
     * Leaves content, title and click2 null, so the layout's default texts show.
     */
    public PublicDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    public PublicDialog(Context context, String content, String title, String click2) {
        super(context, R.style.DialogTheme);
        this.content = content;
        this.click2 = click2;
        this.title = title;
        this.mContext = context;
    }

    public PublicDialog(Context context, String content, String title, String click2, int visibility) {
        super(context, R.style.DialogTheme);
        this.content = content;
        this.click2 = click2;
        this.title = title;
        this.mContext = context;
        this.visibility = visibility;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_public);
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Integer math: a 1080-pixel-wide display gives 1080 * 4 / 5 = 864 pixels of dialog width.
        params.width = d.getWidth() * 4 / 5;
        getWindow().setAttributes(params);
        setCancelable(false);//点击区域外是否可取消dialog

        tvDialogContent = findViewById(R.id.tv_dialog_content);
        tvDialogTitle = findViewById(R.id.tv_dialog_title);
        ll_bt = findViewById(R.id.ll_bt);
        tvDialogClick2 = findViewById(R.id.tv_dialog_click2);
        line = findViewById(R.id.line);

        // Null or empty values keep the text the layout defines instead of blanking it.
        if (!TextUtils.isEmpty(this.content)) {
            tvDialogContent.setText(this.content);
        }
        if (!TextUtils.isEmpty(this.title)) {
            tvDialogTitle.setText(this.title);
        }
        if (!TextUtils.isEmpty(this.click2)) {
            tvDialogClick2.setText(this.click2);
        }
        // The button row and its divider line always get the same visibility; for example, passing
        // View.GONE hides both.
        if (visibility != -1) {
            ll_bt.setVisibility(visibility);
            line.setVisibility(visibility);
        }
        // Only this button is wired; its clicks reach onViewClicked through onClick.
        tvDialogClick2.setOnClickListener(this);
    }

    public void setOnDialogClickListener(PublicDialog.OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {
        /*右边按钮点击*/
        void onRightClickListener();
    }

    /**
     * Only a view with id tv_dialog_click2 dismisses and notifies; any other id is ignored.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_dialog_click2) {
            dismiss();
            if (onDialogClickListener != null) {
                onDialogClickListener.onRightClickListener();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Paired with onClickEventEnd below; the click handling runs between the two calls.
        MethodInfo.onClickEventEnter(v, PublicDialog.class);

        onViewClicked(v);

        MethodInfo.onClickEventEnd();
    }
}
