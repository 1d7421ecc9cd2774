/*
 * Builds a two-button dialog that back press cannot close, four fifths of the display wide. Title,
 * content and button labels are set in onCreate only when non-empty. An optional visibility code
 * can hide or show the left button and hide the divider line. Clicks pass through onClick, which
 * wraps onViewClicked in MethodInfo calls. Each button dismisses the dialog first and then reports
 * a left or right click to the listener. The context must be an Activity for the display lookup.
 */
package com.seltetra.newgeneration.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.seltetra.newgeneration.R;

public class PublicDialog extends Dialog implements View.OnClickListener {

    TextView tvDialogTitle;
    TextView tvDialogContent;
    TextView tvDialogClick1;
    TextView tvDialogClick2;
    View viewLine;
    private Context mContext;
    private String title;
    private String content;
    private String click1;
    private String click2;
    private OnDialogClickListener onDialogClickListener;
    /**
     * -1 means no visibility change. 0 hides the left button and 1 shows it. Any value other than
     * -1 also hides the divider.
     */
    private int visibility=-1;

    /**
     * Leaves the texts null and visibility at -1, so the layout is shown as defined.
     */
    public PublicDialog(Context context) {
        super(context, R.style.DialogTheme);

        this.mContext = context;
    }

    /**
     * Content comes before title in the argument order; all values are stored and applied when
     * onCreate runs.
     */
    public PublicDialog(Context context, String content, String title, String click1, String click2, int visibility) {
        super(context, R.style.DialogTheme);

        this.content = content;
        this.click2 = click2;
        this.click1 = click1;
        this.title = title;
        this.mContext = context;
        this.visibility=visibility;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.dialog_public2);

        // Throws ClassCastException if the dialog was given a non-Activity context.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Example: a 720-pixel-wide display yields 720 * 4 / 5 = 576 pixels.
        params.width = display.getWidth() * 4 / 5;
        getWindow().setAttributes(params);
        // The dialog ends only through its buttons or a dismiss call.
        setCancelable(false);
        tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvDialogContent = (TextView) findViewById(R.id.tv_dialog_content);
        tvDialogClick1 = (TextView) findViewById(R.id.tv_dialog_click1);
        tvDialogClick2 = (TextView) findViewById(R.id.tv_dialog_click2);
        viewLine = findViewById(R.id.view_line);
        if (!TextUtils.isEmpty(content)) {
            tvDialogContent.setText(content);
        }
        if (!TextUtils.isEmpty(title)) {
            tvDialogTitle.setText(title);
        }
        if (!TextUtils.isEmpty(click1)) {
            tvDialogClick1.setText(click1);
        }
        if (!TextUtils.isEmpty(click2)) {
            tvDialogClick2.setText(click2);
        }
        // With 0, only the right button and no divider remain. With 2, the left button keeps its
        // layout visibility, but the divider is still hidden.
        if (visibility!=-1){
            if (visibility==0){
                tvDialogClick1.setVisibility(View.GONE);
            }else if (visibility==1){
                tvDialogClick1.setVisibility(View.VISIBLE);
            }
            viewLine.setVisibility(View.GONE);
        }
        tvDialogClick1.setOnClickListener(this);
        tvDialogClick2.setOnClickListener(this);

    }



    public void setOnDialogClickListener(OnDialogClickListener listener){
        this.onDialogClickListener=listener;
    }


    /**
     * Closes first, then calls back, so listener code runs after dismiss has been requested;
     * unknown ids do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_click1:
                dismiss();
                if (onDialogClickListener!=null){
                    onDialogClickListener.onLeftClickListener();
                }
                break;
            case R.id.tv_dialog_click2:
                dismiss();
                if (onDialogClickListener!=null){
                    onDialogClickListener.onRightClickListener();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each click is reported to MethodInfo before and after onViewClicked handles it.
        MethodInfo.onClickEventEnter(view, PublicDialog.class);
        onViewClicked(view);
        MethodInfo.onClickEventEnd();
    }


    /**
     * Left is the tv_dialog_click1 button and right is tv_dialog_click2.
     */
    public interface OnDialogClickListener{
        void onLeftClickListener();
        void onRightClickListener();
    }
}
