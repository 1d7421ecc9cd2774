/*
 * Forwards each activity result to every fragment known to the support FragmentManager and,
 * recursively, to all their child fragments, so nested fragments that started an activity also
 * receive the result.
 */
package com.seltetra.newgeneration.superfragment;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

//  Fragment嵌套  解决碎片onActivityRes返回值问题

public class MyBaseFragmentActivity extends FragmentActivity {
    private String TAG = MyBaseFragmentActivity.class.getSimpleName();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //目的是让后面添加进的fragment接受到活动的返回结果
        //获取激活的(active)或者所有通过add 加入的fragments
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (int i = 0; i < fragments.size(); ++i) {
            Fragment fragment = fragments.get(i);
            // Null entries in the fragment list are skipped with a warning that shows the request
            // code in hex.
            if (fragment == null) {
                Log.w(TAG, "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
            } else {
                handleResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Depth-first: each parent gets the result before its own children, and null children are
     * skipped.
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {

        fragment.onActivityResult(requestCode, resultCode, data);
        //获取嵌套添加碎片
        List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
        if (childFragments!=null) {
            for (Fragment child : childFragments) {
                if (child != null)
                    handleResult(child, requestCode, resultCode, data);
            }
        }
    }

}
