/*
 * Robolectric tests for the launch route: each builds Splash, moves the main looper's clock past
 * its delay so the posted start runs, and reads which activity it opened. The first test relies on
 * preferences starting empty in each test, so the first launch counts as a first run.
 */
package com.elreria.reverseimagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.elreria.reverseimagesearch.Activities.MainActivity;
import com.elreria.reverseimagesearch.Activities.OnBoarding;
import com.elreria.reverseimagesearch.Activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Splash opens OnBoarding on the first run and records it, MainActivity after. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Intent launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Three seconds of fake time on the main looper let the delayed start fire without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensOnBoardingThenMain() {
        assertEquals(OnBoarding.class.getName(), launch().getComponent().getClassName());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("no", context.getSharedPreferences("ps", Context.MODE_PRIVATE).getString("isfirst", null));
        // A second Splash in the same test sees the stored flag and goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void splashRecreatedBeforeTheDelayOpensOneScreen() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(OnBoarding.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // A null second start shows that the recreate left just one pending launch rather than
        // two.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
