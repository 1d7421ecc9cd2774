/*
 * Tells SwipeRefreshLayout whether its content can still scroll up. That answer decides whether a
 * downward drag scrolls the page or starts a refresh.
 */
package com.seltetra.newgeneration.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.smtt.sdk.WebView;

/**
 * Pull-to-refresh around an X5 web view. The X5 view is a frame whose inner view scrolls, so the
 * pull only starts when that inner view is at its top.
 */
public class MySwiperefreshLayout extends SwipeRefreshLayout {

    public MySwiperefreshLayout(Context context) {
        super(context);
    }

    public MySwiperefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // The first direct child that is an X5 WebView decides the answer. Only when no child is a
        // WebView does the default check run.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WebView) {
                // A scroll offset above 0 means the page is scrolled down, so the drag scrolls it
                // back. At exactly 0 a pull starts a refresh.
                return ((WebView) child).getView().getScrollY() > 0;
            }
        }
        return super.canChildScrollUp();
    }
}
