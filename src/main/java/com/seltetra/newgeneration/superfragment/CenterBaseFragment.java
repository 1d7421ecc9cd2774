/*
 * Abstract fragment that gives every screen one shared frame: a title bar with four buttons, an
 * icon and a title, a body container, and a network-error panel with a refresh button. onCreate
 * captures the activity, and onCreateView inflates the frame once and calls init. init looks up
 * the title views, wires their clicks to the BaseFragment hooks, then calls initView, where
 * subclasses usually call inflateLaout to put their own layout into the body. webviewError and the
 * refresh button switch between the error panel and the body, and Head_hide_display toggles
 * title-bar controls.
 */
package com.seltetra.newgeneration.superfragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.View.MySwiperefreshLayout;
import com.seltetra.newgeneration.common.Utility;

public abstract class CenterBaseFragment extends BaseFragment {
    /**
     * Cached root view. It survives view recreation, so init and initView run only once per
     * fragment instance, not on every onCreateView.
     */
    public View layouView;
    protected TextView head_title;
    protected Button head_left_btnOne;
    protected Button head_left_btnTow;
    protected FrameLayout frameLayout;
    protected Button head_right_btnOne;
    protected Button head_right_btnTow;
    protected ImageView title_icon;
    protected Button imageRefresh;
    public LinearLayout layout_Network;
    public LinearLayout layout_body;
    public FrameLayout include;

    protected MySwiperefreshLayout swipe_container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //要先获取activity，得在onCreate之前，不然后面取不到
        mActivity = getActivity();
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        //layouView 已存在时直接复用，只在首次创建时初始化；复用前先从旧的父布局中移除
        onFragmentCreateView();
        // Only the first call inflates. Later calls reuse the same views, and subclass state kept
        // in them is preserved.
        if(layouView==null){
            layouView = inflater.inflate(R.layout.activity_bas, container, false);
            init(layouView);
        }
       // A reused view may still be attached to the container of a previous onCreateView, and
       // returning it while it still has a parent would make adding it fail.
       ViewGroup parent = (ViewGroup) layouView.getParent();
        if (parent != null) {
            parent.removeView(layouView);
        }
        return layouView;
    }

    /**
     * @Title: init
     * @Description: 初始化头尾布局
     */
    @Override
    protected void init(View view) {

        //设置状态栏颜色
        Utility.setWindowStatusBarColor(mActivity, R.color.colorPrimary);
        //初始化头部
        include = (FrameLayout) view.findViewById(R.id.include_titlebar);
        // Every title-bar view is looked up inside include, not in the whole layout, so ids that
        // repeat in the body layout cannot be picked by mistake.
        head_title = (TextView) include.findViewById(R.id.head_title);
        head_left_btnOne = (Button) include.findViewById(R.id.head_left_btnOne);
        head_left_btnTow = (Button) include.findViewById(R.id.head_left_btnTow);
        frameLayout = (FrameLayout) include.findViewById(R.id.framelayout);

        // The second left button gets the back-arrow drawable by default, so it serves as the back
        // button unless a subclass changes it.
        head_left_btnTow.setBackgroundResource(R.drawable.ic_arrow_back_white);

        head_right_btnOne = (Button) include.findViewById(R.id.head_right_btnOne);
        head_right_btnTow = (Button) include.findViewById(R.id.head_right_btnTow);
        title_icon = (ImageView) include.findViewById(R.id.title_icon);
        // imageRefresh is searched in the whole frame because it lives in the network-error panel,
        // not in the title bar.
        imageRefresh = (Button) view.findViewById(R.id.imageRefresh);

        //绑定监听事件
        setTitlebarEvent(mActivity);
        // These two are looked up after the listeners are set. That works because the refresh
        // listener reads the fields only when clicked, and by then init has finished.
        layout_Network = (LinearLayout) view.findViewById(R.id.layout_Network);
        layout_body = (LinearLayout) view.findViewById(R.id.layout_body);


        //初始化中间布局层
        initView();
    }


    /**
     * Replaces whatever the body holds with the inflated resId. It needs layouView, so it can only
     * be called after onCreateView has run, typically from initView.
     */
    protected View inflateLaout(Activity activity, int resId) {
        LinearLayout bodylayout = (LinearLayout) layouView.findViewById(R.id.layout_body);
        bodylayout.removeAllViews();
        // Inflating with a null root drops the layout parameters of the resource's root element;
        // the MATCH_PARENT parameters added below take their place.
        View context_layout = LayoutInflater.from(mActivity).inflate(resId, null);
        context_layout.setFocusable(true);
        context_layout.setFocusableInTouchMode(true);
        bodylayout.addView(context_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return context_layout;
    }

    /**
     * Each button forwards its click to the matching overridable hook, so subclasses only override
     * hooks and never set listeners themselves.
     */
    public void setTitlebarEvent(final Activity activity) {
        head_left_btnOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each hook call is wrapped between MethodInfo.onClickEventEnter and
                // onClickEventEnd, and every listener below keeps that order.
                MethodInfo.onClickEventEnter(v, CenterBaseFragment.class);
                head_leftBtnOne();
                MethodInfo.onClickEventEnd();
            }
        });

        head_left_btnTow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CenterBaseFragment.class);
                head_leftBtnTow();
                MethodInfo.onClickEventEnd();
            }
        });

        head_right_btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CenterBaseFragment.class);
                head_rightBtnOne();
                MethodInfo.onClickEventEnd();
            }
        });

        head_right_btnTow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CenterBaseFragment.class);
                head_rightBtnTow();
                MethodInfo.onClickEventEnd();
            }
        });

        imageRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CenterBaseFragment.class);
                // The subclass is asked to reload (type 1) before the error panel is hidden and
                // the body shown again, which reverses webviewError.
                imageRefresh(1);
                layout_Network.setVisibility(View.GONE);
                layout_body.setVisibility(View.VISIBLE);
                MethodInfo.onClickEventEnd();
            }
        });

    }

    /**
     * Shows the network-error panel in place of the body; the refresh button undoes this.
     */
    public void webviewError() {
        layout_Network.setVisibility(View.VISIBLE);
        layout_body.setVisibility(View.GONE);
    }

    /**
     * @Title: setTitle
     * @Description: 设置标题
     */

    public static void setTitle(Activity activity, String title) {
        // Being static, this searches the activity's own view tree, not this fragment's layouView,
        // so the activity must contain an include_titlebar with a head_title.
        FrameLayout titlelayout = (FrameLayout) activity.findViewById(R.id.include_titlebar);
        TextView head_title = (TextView) titlelayout.findViewById(R.id.head_title);
        head_title.setText(title);
    }

    /**
     * true makes a button VISIBLE and false makes it GONE. For example, (a, false, true, false,
     * false) leaves only the back-arrow button shown.
     */
    public void Head_hide_display(Activity activity, boolean LeftTypeOne, boolean LeftTypeTwo,
                                  boolean RightTypeOne, boolean RightTypeTow) {
        if (!LeftTypeOne) {
            head_left_btnOne.setVisibility(View.GONE);
        } else {
            head_left_btnOne.setVisibility(View.VISIBLE);
        }
        if (!LeftTypeTwo) {
            head_left_btnTow.setVisibility(View.GONE);
        } else {
            head_left_btnTow.setVisibility(View.VISIBLE);
        }
        if (!RightTypeOne) {
            head_right_btnOne.setVisibility(View.GONE);
        } else {
            head_right_btnOne.setVisibility(View.VISIBLE);
        }
        if (!RightTypeTow) {
            head_right_btnTow.setVisibility(View.GONE);
        } else {
            head_right_btnTow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as the four-flag version, but also shows or hides title_icon through Head.
     */
    public void Head_hide_display(Activity activity, boolean LeftTypeOne, boolean LeftTypeTwo,
                                  boolean RightTypeOne, boolean RightTypeTow, boolean Head) {
        if (!LeftTypeOne) {
            head_left_btnOne.setVisibility(View.GONE);
        } else {
            head_left_btnOne.setVisibility(View.VISIBLE);
        }
        if (!LeftTypeTwo) {
            head_left_btnTow.setVisibility(View.GONE);
        } else {
            head_left_btnTow.setVisibility(View.VISIBLE);
        }
        if (!RightTypeOne) {
            head_right_btnOne.setVisibility(View.GONE);
        } else {
            head_right_btnOne.setVisibility(View.VISIBLE);
        }
        if (!RightTypeTow) {
            head_right_btnTow.setVisibility(View.GONE);
        } else {
            head_right_btnTow.setVisibility(View.VISIBLE);
        }
        if (Head) {
            title_icon.setVisibility(View.VISIBLE);
        } else {
            title_icon.setVisibility(View.GONE);
        }

    }

}
