/*
 * Walks the first-run screens and the settings screens with Robolectric, reading each result from
 * the next started intent, the activity's finishing flag and SharedPreferences through Utility.
 * Robolectric gives each test a new application, so the preferences written in one test never
 * reach another. Within a test, however, preference writes build on each other. For example, the
 * launch order is decided by which of "isFirst" and "LoginData" are already set. Constants.URL is
 * a static field that the environment screen changes.
 */
package com.seltetra.newgeneration.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.tab.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstRunScreensTest {
    private final android.content.Context app = RuntimeEnvironment.getApplication();

    /**
     * Pops the next started intent and returns its class name, or null when nothing was started;
     * this assumes the intent is explicit.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The loading page must finish itself during setup, having already started the screen it
     * forwards to.
     */
    private String loadingPageOpens() {
        Activity a = Robolectric.buildActivity(NewLodingActivity.class).setup().get();
        assertTrue(a.isFinishing());
        return next(a);
    }

    @Test
    public void loadingPageOpensConsentThenLoginThenMain() {
        // Each step adds one preference: none leads to the consent screen, "isFirst" false leads
        // to login, and a stored "LoginData" leads to main.
        assertEquals(PermissionActivity.class.getName(), loadingPageOpens());
        Utility.addSharedPreferences(app, "isFirst", false);
        assertEquals(LoginActivity.class.getName(), loadingPageOpens());
        Utility.addSharedPreferences(app, "LoginData", "{\"agent\":1}");
        assertEquals(MainActivity.class.getName(), loadingPageOpens());
    }

    @Test
    public void consentListsSixRowsAndAgreeStoresItAndOpensLogin() {
        PermissionActivity a = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        RecyclerView rows = a.findViewById(R.id.recyclerView);
        // The consent list has six rows.
        assertEquals(6, rows.getAdapter().getItemCount());
        a.findViewById(R.id.btn_ok).performClick();
        // Agreeing writes "isFirst" as false and "permission" as true, which is what sends the
        // next launch past consent.
        assertFalse(Utility.getSharedPreferences(app, "isFirst", true));
        assertTrue(Utility.getSharedPreferences(app, "permission", false));
        assertEquals(LoginActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void consentOpensMainWhenALoginIsStored() {
        Utility.addSharedPreferences(app, "LoginData", "{\"agent\":1}");
        PermissionActivity a = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        a.findViewById(R.id.btn_ok).performClick();
        // With a login already stored, agreeing skips login and goes straight to main.
        assertEquals(MainActivity.class.getName(), next(a));
    }

    @Test
    public void consentCancelStoresNothing() {
        PermissionActivity a = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        a.findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
        // Cancel finishes without starting anything, and the getters still return their defaults,
        // so nothing was written.
        assertNull(next(a));
        assertTrue(Utility.getSharedPreferences(app, "isFirst", true));
        assertFalse(Utility.getSharedPreferences(app, "permission", false));
    }

    @Test
    public void guideShowsTheButtonOnlyOnTheLastOfFourPages() {
        GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.guide_vp);
        Button button = a.findViewById(R.id.btn_next);
        assertEquals(4, pager.getAdapter().getCount());
        // Page index 3 is the last of four; moving back to 2 hides the button again.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, button.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(3);
        button.performClick();
        assertEquals(MainActivity.class.getName(), next(a));
    }

    @Test
    public void environmentPickSetsTheAddressAndDropsTheLoginOnlyOnAChange() throws Exception {
        java.io.File cached = new java.io.File(app.getCacheDir(), "page.cache");
        cached.createNewFile();
        Utility.addSharedPreferences(app, "LoginData", "{\"agent\":1}");
        Utility.addSharedPreferences(app, "itemClick", 2);
        SelectIPAddressActivity a = Robolectric.buildActivity(SelectIPAddressActivity.class).setup().get();
        ListView list = a.findViewById(R.id.ip_list);
        // "itemClick" is already 2, so picking position 2 is not a change: the cache is still
        // cleared, but the stored login is kept.
        list.performItemClick(null, 2, 2);
        assertEquals("https://uat.app.example", Constants.URL);
        assertFalse("the cache is cleared", cached.exists());
        assertEquals("{\"agent\":1}", Utility.getSharedPreferences(app, "LoginData"));
        assertEquals(NewLodingActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());

        // A new screen is built with "itemClick" still 2, so picking position 1 is a change.
        a = Robolectric.buildActivity(SelectIPAddressActivity.class).setup().get();
        ((ListView) a.findViewById(R.id.ip_list)).performItemClick(null, 1, 1);
        assertEquals("https://prd.app.example", Constants.URL);
        // On a change the login is blanked to "" and the new position is stored.
        assertEquals("", Utility.getSharedPreferences(app, "LoginData"));
        assertEquals(1, Utility.getSharedPreferences(app, "itemClick", -1));
    }

    @Test
    public void aboutShowsItsPageInTheBodyAndBackCloses() {
        AboutUseActivity a = Robolectric.buildActivity(AboutUseActivity.class).setup().get();
        LinearLayout body = a.findViewById(R.id.layout_body);
        // The body holds a single child, the page.
        assertEquals(1, body.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.head_left_btnTow).getVisibility());
        a.findViewById(R.id.head_left_btnTow).performClick();
        assertTrue(a.isFinishing());
    }
}
