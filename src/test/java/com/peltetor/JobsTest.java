package com.peltetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** One short test a job of ../shared/JOBS.md, through the app's own classes. */
public class JobsTest extends AppTestBase {

    @Test
    public void startRoutesANewUserToLoginOrSignup() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> com.utils.AppConfig.adUnitId.equals("banner-unit-0001"));
        idleFor(2);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginSignupScreen.class.getName(), next.getComponent().getClassName());
    }
}
