/*
 * Keeps a process-wide handle to itself and its application context, both set in onCreate, plus an
 * ordered list of registered activities with the newest last. Pages register themselves,
 * backFinishActivity closes pages from the end of the list, and exit finishes all of them and
 * empties the list. The list is not synchronised and holds strong references until a page is
 * closed through these methods.
 */
package com.seltetra.newgeneration.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the pages that registered themselves, so a page can close the top pages
 * and the app can close them all.
 */
public class MyAppLication extends Application {
    private static MyAppLication instance;
    public static Context applicationContext;

    private final List<Activity> activities = new ArrayList<>();
    private String refreshPageItem;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = getApplicationContext();
    }

    public static MyAppLication getInstance() {
        return instance;
    }

    /** Registers a page once; name is the page's own name, for the log. */
    public void addActivity(Activity activity, String name) {
        // Removing first moves an activity that registers again to the end, so it is never listed
        // twice and counts as the newest.
        activities.remove(activity);
        activities.add(activity);
        android.util.Log.d("MyAppLication", "page " + name + " open, " + activities.size() + " in all");
    }

    /** Closes the count most recently registered pages that are still open. */
    public void backFinishActivity(int count) {
        int closed = 0;
        // Activities already finishing are dropped from the list without counting. E.g. count 2
        // over [A, B(finishing), C] finishes C, skips B, then finishes A.
        while (closed < count && !activities.isEmpty()) {
            Activity activity = activities.remove(activities.size() - 1);
            if (!activity.isFinishing()) {
                activity.finish();
                closed++;
            }
        }
    }

    /** Closes every registered page and the given one: the app ends. */
    public void exit(Context context) {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        // The passed context may not be registered, so it is finished as well; a context that is
        // not an activity is ignored.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void setRefreshPageItem(String item) {
        refreshPageItem = item;
    }
}
