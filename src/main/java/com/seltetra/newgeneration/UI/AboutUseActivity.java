/*
 * Shows a static about page: initView inflates activity_aboutuse into the base activity's frame,
 * and the header's left button closes the page through the application's activity stack.
 */
package com.seltetra.newgeneration.UI;

import android.os.Bundle;

import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.common.MyAppLication;
import com.seltetra.newgeneration.superactivity.CenterBaseActivity;

// 关于我们
public class AboutUseActivity extends CenterBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        // mActivity is passed to the next two calls, so it must be set before them.
        mActivity = this;
        inflateLaout(mActivity, R.layout.activity_aboutuse, "AboutUseActivity");
        Head_hide_display(mActivity, false, true, false, false);
        super.initView();
    }

    /**
     * 返回
     */
    @Override
    protected void head_leftBtnTow() {
        MyAppLication.getInstance().backFinishActivity(1);
    }

}
