/*
 * Shows a loading dialog that back press cannot close, four fifths of the display wide. Its image
 * plays a frame animation that is started in onCreate. It has no buttons or listener, so it closes
 * only when calling code dismisses it.
 */
package com.seltetra.newgeneration.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.seltetra.newgeneration.R;

public class UniLoadingDialog extends Dialog {
    private ImageView imageView;
    private AnimationDrawable animationDrawable;
    private Context mContext;
    private Button button;
    public UniLoadingDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.dialog_uni_loading);

        // The cast requires an Activity context; any other context throws ClassCastException here.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Integer arithmetic; a 1080-pixel-wide display gives 864 pixels.
        params.width = display.getWidth() * 4 / 5;
        getWindow().setAttributes(params);
        setCancelable(false);
        imageView=(ImageView)findViewById(R.id.iv_loading);
        imageView.setImageResource(R.drawable.icon_loading_list);
        // The cast holds only if icon_loading_list is an animation-list drawable; the animation is
        // started as soon as the view is built.
        animationDrawable=(AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

    }
}
