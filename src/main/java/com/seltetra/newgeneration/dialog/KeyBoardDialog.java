/*
 * Shows a full-width panel at the bottom of the screen that hosts a SecurityKeyboard inside the
 * keyboardViewPlace container. The keyboard is bound either to the EditText passed to the
 * constructor or to the view that has focus in the Activity when onCreate runs. Every key press
 * forwards the key string to the registered listener. A key string of "finish" also dismisses the
 * dialog. onStop hides the keyboard. A touch-down on the dialog itself is reported separately
 * through onKeyDown.
 */
package com.seltetra.newgeneration.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seltetra.newgeneration.R;
import com.seltetra.securitykeyboard.SecurityKeyboard;

public class KeyBoardDialog extends Dialog {
    private LinearLayout linearLayout;
    private EditText editText;

    private OnKeyBoardListener onKeyListener;
    private Context mContext;
    private SecurityKeyboard safeKeyboard;
    /**
     * With no EditText, onCreate binds the keyboard to the focused view, which requires the
     * context to be an Activity.
     */
    public KeyBoardDialog(Context context) {
        super(context, R.style.BoardDialogTheme);
        mContext=context;
    }
    /**
     * The EditText is only stored here; the keyboard is attached to it in onCreate.
     */
    public KeyBoardDialog(Context context,EditText editText) {
        super(context, R.style.BoardDialogTheme);
        mContext=context;
        this.editText=editText;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.dialog_key_board);
        Window window = getWindow();
        //设置布局显示在dialog的底部
        window.setGravity(Gravity.BOTTOM);
        //这两行设置了dialog的padding为0，即最大
        View view = window.getDecorView();
        view.setPadding(0,0,0,0);
        WindowManager.LayoutParams params = window.getAttributes();
        // Content height with full width, combined with bottom gravity and zero padding, makes the
        // panel span the bottom edge of the screen.
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width= ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        linearLayout=(LinearLayout) findViewById(R.id.keyboardViewPlace);

        // The two branches differ only in the view the keyboard is bound to; both use the same key
        // callback, which is set before show.
        if (editText!=null){
            safeKeyboard = new SecurityKeyboard(mContext, linearLayout, editText,3, new SecurityKeyboard.OnKeyboardClickListener() {
                @Override
                public void onSecurityKeyClick(int whichKey, int[] previewKeyboardLocation, String b) {
                    if (onKeyListener != null) {
                        onKeyListener.onKeyListener(b);
                    }
                    // The listener sees the "finish" string too, before the dialog closes.
                    if (b.equals("finish")) {
                        dismiss();
                    }
                }
            });}else {
            // Uses whichever view holds focus at creation time, so a field focused later is not
            // bound.
            safeKeyboard = new SecurityKeyboard(mContext, ((Activity) mContext).getCurrentFocus(),linearLayout,  new SecurityKeyboard.OnKeyboardClickListener() {
                @Override
                public void onSecurityKeyClick(int whichKey, int[] previewKeyboardLocation, String b) {
                    if (onKeyListener != null) {
                        onKeyListener.onKeyListener(b);
                    }
                    if (b.equals("finish")) {
                        dismiss();
                    }
                }
            });
        }


        safeKeyboard.setAllowPreview(false);//禁止字键预览
        // The type and the preview flag are set before show so the first display already uses
        // them.
        safeKeyboard.setKeyboardType(1);
        safeKeyboard.show();//SecurityKeyboard在锚点控件显示
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The keyboard is hidden together with the dialog; the null check covers a stop before
        // onCreate assigned it.
        if (safeKeyboard!=null){
            safeKeyboard.hide();//SecurityKeyboard 隐藏
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is consumed, returning true after notifying onKeyDown; every other
        // action falls back to Dialog's default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onKeyListener!=null){
                    onKeyListener.onKeyDown();
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    public void setOnKeyBoardListener(OnKeyBoardListener listener){
        this.onKeyListener=listener;
    }

    /**
     * onKeyListener receives the raw key string from SecurityKeyboard, for example "finish".
     */
    public interface OnKeyBoardListener{
        void onKeyDown();
        void onKeyListener(String keyString);
    }

}
