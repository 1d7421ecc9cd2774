package com.seltetra.newgeneration;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.seltetra.newgeneration.UI.NewLodingActivity;
import com.seltetra.newgeneration.UI.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunOpensConsent() {
        NewLodingActivity a = Robolectric.buildActivity(NewLodingActivity.class).setup().get();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(PermissionActivity.class, next).setup();
    }
}
