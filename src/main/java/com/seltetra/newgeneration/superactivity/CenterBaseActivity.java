/*
 * Screen shell for the app's pages. onCreate colours the status bar, loads the shared activity_bas
 * layout and then runs init. init finds the title bar, the network-error panel and the body
 * container, connects each title-bar button to the matching BaseActivity hook, and finally calls
 * initView. A subclass then places its page in the body with inflateLaout, shows the error panel
 * with webviewError and hides it again through the refresh button, and can show or hide title-bar
 * buttons and change the title. The back key is routed to back(), so the left second button's hook
 * decides how the screen closes.
 */
package com.seltetra.newgeneration.superactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.View.MySwiperefreshLayout;
import com.seltetra.newgeneration.common.MyAppLication;
import com.seltetra.newgeneration.common.Utility;

public abstract class CenterBaseActivity extends BaseActivity {



    // 头部按钮
    protected Button head_left_btnOne, head_left_btnTow;
    protected Button head_right_btnOne, head_right_btnTow;

    protected TextView head_title;//头部标题
    protected FrameLayout include;
    protected Button imageRefresh;//刷新按钮
    protected View baseLayout;//承载布局

    protected MySwiperefreshLayout swipe_container;

    /**
     * Network-error panel and page container; exactly one of them is shown after webviewError or a
     * refresh click.
     */
    public LinearLayout layout_Network, layout_body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setWindowStatusBarColor(this, R.color.colorPrimary);
        // The layout must be set and mActivity assigned before init(), because init looks up the
        // title bar through mActivity.
        setContentView(R.layout.activity_bas);
        mActivity = this;
        init();
    }

    @Override
    protected void init() {
        include = (FrameLayout) mActivity.findViewById(R.id.include_titlebar);
        head_title = (TextView) include.findViewById(R.id.head_title);
        head_left_btnOne = (Button) include.findViewById(R.id.head_left_btnOne);
        head_left_btnTow = (Button) include.findViewById(R.id.head_left_btnTow);
        head_left_btnTow.setBackgroundResource(R.drawable.common_back);
        head_right_btnOne = (Button) include.findViewById(R.id.head_right_btnOne);
        head_right_btnTow = (Button) include.findViewById(R.id.head_right_btnTow);

        // imageRefresh and the two panels are looked up on the whole activity, not inside the
        // title-bar include.
        imageRefresh = (Button) findViewById(R.id.imageRefresh);
        // Listeners are attached only after all four title buttons are found. They read
        // layout_Network and layout_body only when clicked, so it is enough to find those
        // afterwards.
        setTitlebarEvent(mActivity);

        layout_Network = (LinearLayout) findViewById(R.id.layout_Network);
        layout_body = (LinearLayout) findViewById(R.id.layout_body);

        // initView runs last, so a subclass override can already use every field set above.
        initView();
    }

    /**
     * 根据本地class控制Body中的布局
     *
     * @param context
     * @param layout_id
     * @param className
     * @return
     */
    protected View inflateLaout(Activity context, int layout_id,
                                String className) {
        // Registers the activity with the application under className before any inflating
        // happens.
        MyAppLication.getInstance().addActivity(context, className);

        // Only a page named exactly "MediaPlayerActivity" hides the title bar. Every other class
        // name shows it again, so visibility is reset on each call.
        if ("MediaPlayerActivity".equals(className)) {
            include.setVisibility(View.GONE);
        } else {
            include.setVisibility(View.VISIBLE);
        }

        LinearLayout layout_body = (LinearLayout) context
                .findViewById(R.id.layout_body);

        // Clearing first means each call replaces the body instead of stacking pages. The view is
        // inflated without a parent and then added with explicit MATCH_PARENT params so that it
        // fills the body.
        layout_body.removeAllViews();
        View inflate = LayoutInflater.from(mActivity).inflate(layout_id, null);
        layout_body.addView(inflate, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return inflate;
    }

    /**
     * 按钮设置
     */
    public void setTitlebarEvent(Activity context) {
        head_left_btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CenterBaseActivity.class);
                head_leftBtnOne();
                MethodInfo.onClickEventEnd();
            }
        });
        head_left_btnTow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CenterBaseActivity.class);
                head_leftBtnTow();
                MethodInfo.onClickEventEnd();
            }
        });
        head_right_btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CenterBaseActivity.class);
                head_rightBtnOne();
                MethodInfo.onClickEventEnd();
            }
        });
        head_right_btnTow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CenterBaseActivity.class);
                head_rightBtnTow();
                MethodInfo.onClickEventEnd();
            }
        });

        imageRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageRefresh(1) runs before the panels swap, so the hook still sees the error
                // panel visible.
                MethodInfo.onClickEventEnter(v, CenterBaseActivity.class);
                imageRefresh(1);
                layout_Network.setVisibility(View.GONE);
                layout_body.setVisibility(View.VISIBLE);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Reverse of the refresh click: shows the error panel and hides the page body.
     */
    public void webviewError() {
        layout_Network.setVisibility(View.VISIBLE);
        layout_body.setVisibility(View.GONE);
    }

    /**
     * 设置标题
     *
     * @param context
     * @param titlename
     */
    public static void setTitle(Activity context, String titlename) {
        // Static, so it looks the views up again in the given activity instead of using instance
        // fields. It works for any activity whose layout contains include_titlebar.
        FrameLayout include = (FrameLayout) context
                .findViewById(R.id.include_titlebar);
        TextView head_TitleName = (TextView) include
                .findViewById(R.id.head_title);

        head_TitleName.setText(titlename);
    }

    /**
     * 头部按钮控制
     */
    public void Head_hide_display(Activity context, boolean button_A,
                                  boolean button_B, boolean button_C, boolean button_D) {
        // Each flag controls one button, in the order left one, left two, right one, right two.
        // true makes the button VISIBLE and false sets it to GONE.
        if (!button_A) {
            this.head_left_btnOne.setVisibility(View.GONE);
        } else {
            this.head_left_btnOne.setVisibility(View.VISIBLE);
        }
        if (!button_B) {
            this.head_left_btnTow.setVisibility(View.GONE);
        } else {
            this.head_left_btnTow.setVisibility(View.VISIBLE);
        }
        if (!button_C) {
            this.head_right_btnOne.setVisibility(View.GONE);
        } else {
            this.head_right_btnOne.setVisibility(View.VISIBLE);
        }
        if (!button_D) {
            this.head_right_btnTow.setVisibility(View.GONE);
        } else {
            this.head_right_btnTow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count zero, is handled and consumed. Auto-repeats
        // while the key is held fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
