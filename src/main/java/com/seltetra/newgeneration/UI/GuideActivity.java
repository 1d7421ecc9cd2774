/*
 * Runs a four-page swipeable introduction and then hands off to MainActivity. onCreate binds the
 * ViewPager and the next button, then initData builds the page views and installs an adapter over
 * that same list. A page-change listener compares the selected index with the list size and shows
 * the button only on the last page. A tap there starts MainActivity with a slide animation and
 * finishes this activity. Lifecycle overrides add ActivityInfo trace calls around the framework
 * methods.
 */
package com.seltetra.newgeneration.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.tab.MainActivity;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuideActivity extends Activity {

    private ViewPager guide_vp;
    /**
     * Holds the page views built once by addImage. The adapter and the page-change listener share
     * it, and the listener uses its size to find the last page.
     */
    private ArrayList<View> list;
    private Button btn_next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.startTraceActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // initView must run first, because initData uses guide_vp and the listener uses btn_next.
        initView();
        initData();
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.endTraceActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
    }

    // 初始化布局
    private void initView() {
        guide_vp = (ViewPager) findViewById(R.id.guide_vp);
        btn_next = (Button) findViewById(R.id.btn_next);

    }

    // 准备数据，给Viewpager放入View；然后设置addOnPageChangeListener
    private void initData() {
        addImage();
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(list);// 把图片创建的list放入适配器的list中
        // ViewPager does not fire onPageSelected for the initial page 0, so before the first swipe
        // the button's visibility is whatever the layout declares.
        guide_vp.setAdapter(myViewPagerAdapter);
        guide_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // With four views the last index is 3. Selecting page 3 shows the button and
                // installs a fresh click listener in place of the previous one, while pages 0 to 2
                // hide it with GONE.
                if (i == list.size() - 1) {
                    btn_next.setVisibility(View.VISIBLE);
                    btn_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, GuideActivity.class);
                            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                            // Finishing removes the guide from the back stack, so pressing back in
                            // MainActivity does not return to these pages.
                            finish();
                            MethodInfo.onClickEventEnd();
                        }
                    });
                } else {
                    btn_next.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    // 因为activity_guide_item里面就一个图标，所以没添加别的东西
    private void addImage() {
        // Each page inflates the same item layout with no parent and sets a different drawable as
        // the image's background; the order in which views are added below is the swipe order.
        View view1 = View.inflate(this, R.layout.activity_guide_item, null);
        ((ImageView) view1.findViewById(R.id.imageview)).setBackgroundResource(R.drawable.a);
        View view2 = View.inflate(this, R.layout.activity_guide_item, null);
        ((ImageView) view2.findViewById(R.id.imageview)).setBackgroundResource(R.drawable.b);
        View view3 = View.inflate(this, R.layout.activity_guide_item, null);
        ((ImageView) view3.findViewById(R.id.imageview)).setBackgroundResource(R.drawable.c);
        View view4 = View.inflate(this, R.layout.activity_guide_item, null);
        ((ImageView) view4.findViewById(R.id.imageview)).setBackgroundResource(R.drawable.d);
        list = new ArrayList<>();
        list.add(view1);
        list.add(view2);
        list.add(view3);
        list.add(view4);
    }

    /**
     * ViewPager适配器
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        /**
         * This is the same list instance as the activity's field, because the constructor stores
         * the reference, so getCount and instantiateItem see the activity's pages.
         */
        private ArrayList<View> list;

        public MyViewPagerAdapter(ArrayList<View> list) {
            this.list = list;

        }

        @Override
        public int getCount() {
            // A null or empty list yields 0 pages instead of throwing.
            if (list != null && list.size() > 0) {
                return list.size();
            } else {
                return 0;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching is required because instantiateItem adds the same View objects again
            // later, and a View that still has a parent cannot be added a second time.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the View itself, so an identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as changed on notifyDataSetChanged, so the
            // pager destroys and re-instantiates all pages.
            return POSITION_NONE;
        }

    }

    @Override
    public void finish() {
        super.finish();
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.finishActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
    }
    @Override
    public void onPause() {
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.pauseActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
        super.onPause();
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.endPauseActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
    }
    @Override
    public void onRestart() {
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.onReStartTrace(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
        super.onRestart();
        
    }
    @Override
    public void onResume() {
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.resumeActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
        super.onResume();
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.endResumeTrace(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
    }
    @Override
    public void onStart() {
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.onStartTrace(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
        super.onStart();
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.endStartTrace(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
    }
    @Override
    public void onStop() {
        // As in the other activity, only onStop calls super first and passes no class name to the
        // tracer.
        super.onStop();
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.stopActivity();
//         BR-PERFORMANCE-AUTOTRACE
    }
}
