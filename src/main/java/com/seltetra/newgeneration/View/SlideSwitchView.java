/*
 * Keeps one boolean, draws it in onDraw, and flips it on every click through its own click
 * listener. setChecked only stores and redraws. The change listener is called only for clicks, so
 * code that sets the state directly gets no callback.
 */
package com.seltetra.newgeneration.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track, green when on and grey when off, with the knob on the on or
 * off side. A tap switches it and tells the listener.
 */
public class SlideSwitchView extends View implements View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnSwitchChangedListener listener;

    public SlideSwitchView(Context context) {
        this(context, null);
    }

    public SlideSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view registers itself as its own click listener. A later setOnClickListener call
        // from outside would replace it and stop the toggle.
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnChangeListener(OnSwitchChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        // The listener is told after the new state is stored, so isOpen always equals isChecked().
        if (listener != null) {
            listener.onSwitchChange(this, checked);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track's ends are semicircles and the knob is 3 pixels
        // smaller than them. For a view 80 wide and 40 high, r = 20 and the knob has radius 17,
        // centred at x 60 when on and x 20 when off.
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(checked ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
    }

    public interface OnSwitchChangedListener {
        void onSwitchChange(SlideSwitchView slideSwitchView, boolean isOpen);
    }
}
