/*
 * Builds a two-button confirmation dialog that back press cannot close, sized to four fifths of
 * the display width. Text passed to the constructor is applied in onCreate only when non-empty;
 * otherwise the layout's own text stays. Each click goes through onClick, which brackets
 * onViewClicked with MethodInfo enter and end calls. The chosen button dismisses the dialog and
 * then notifies the registered listener as a left or right click. The context must be an Activity,
 * because onCreate casts it to read the display.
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

public class EmpowerDialog extends Dialog implements View.OnClickListener {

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
     * Arguments come in the order content, title, left label, right label; they are only stored
     * here and reach the views when onCreate runs.
     */
    public EmpowerDialog(Context context, String content, String title, String click1,String click2) {
        super(context, R.style.DialogTheme);

        this.content = content;
        this.click2 = click2;
        this.click1 = click1;
        this.title = title;
        this.mContext = context;
    }

    /**
     * Leaves all four strings null, so every TextView keeps the text defined in the layout.
     */
    public EmpowerDialog(Context context) {
        super(context, R.style.DialogTheme);

        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.dialog_empower);

        // The cast throws ClassCastException when the dialog is created with a non-Activity
        // context.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Integer arithmetic; a 1080-pixel-wide display gives 1080 * 4 / 5 = 864 pixels.
        params.width = display.getWidth() * 4 / 5;
        getWindow().setAttributes(params);
        // Back press and outside taps cannot close it, so it ends through a button or a dismiss
        // call from code.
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
        tvDialogClick1.setOnClickListener(this);
        tvDialogClick2.setOnClickListener(this);

    }



    public void setOnDialogClickListener(OnDialogClickListener listener){
        this.onDialogClickListener=listener;
    }


    /**
     * Dismisses before the callback, so the listener runs with the dialog already closing; views
     * with other ids are ignored.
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
        // Every click is reported to MethodInfo before and after the real handling in
        // onViewClicked.
        MethodInfo.onClickEventEnter(view, EmpowerDialog.class);
        onViewClicked(view);
        MethodInfo.onClickEventEnd();
    }


    /**
     * Left corresponds to tv_dialog_click1 and right to tv_dialog_click2.
     */
    public interface OnDialogClickListener{
        void onLeftClickListener();
        void onRightClickListener();
    }
}
