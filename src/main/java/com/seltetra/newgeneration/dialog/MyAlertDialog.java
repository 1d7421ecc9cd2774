/*
 * Wraps a themed Dialog laid out from dialog_public2 and offers chained setters for its title,
 * message and two buttons. builder() must run first, because it creates the dialog and looks up
 * the views; a setter or show() called before it throws a NullPointerException. Each button wraps
 * its listener so the dialog closes after the listener runs.
 */
package com.seltetra.newgeneration.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seltetra.newgeneration.R;

/**
 * A prompt with a title, a message and two buttons, built in chain: builder(), the setters, then
 * show(). Either button closes it after running its listener.
 */
public class MyAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView tvTitle, tvMsg, tvNegative, tvPositive;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_public2);
        tvTitle = dialog.findViewById(R.id.tv_dialog_title);
        tvMsg = dialog.findViewById(R.id.tv_dialog_content);
        tvNegative = dialog.findViewById(R.id.tv_dialog_click1);
        tvPositive = dialog.findViewById(R.id.tv_dialog_click2);
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancelable) {
        // With false, neither the back key nor a touch outside closes it, so only the buttons or
        // code can close it.
        dialog.setCancelable(cancelable);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        tvMsg.setText(msg);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(tvNegative, text, listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(tvPositive, text, listener);
        return this;
    }

    /**
     * The listener may be null, and then the button only closes the dialog. Setting a button again
     * replaces its earlier click handler.
     */
    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog open and can read
                // its views.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
