/*
 * Robolectric tests of the launch flow. afterSplash starts the splash screen, waits past its delay
 * and returns the class name of the screen it opened. Two calls in one test therefore see a first
 * run and then a later one.
 */
package com.lansavik.admin.mealtime;

import com.lansavik.admin.mealtime.activity.StartActivity;
import com.lansavik.admin.mealtime.activity.WelcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A1, A2: the splash opens the first-run guide once, then the main screen. */
public class StartTest extends AppTestBase {

    private String afterSplash() throws InterruptedException {
        StartActivity start = launch(StartActivity.class);
        // Sleeps in real time so the splash's delayed start has happened before next() reads the
        // started intent.
        Thread.sleep(3300);
        return next(start).getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheGuideAndLaterLaunchesTheMainScreen() throws Exception {
        assertEquals(WelcomeActivity.class.getName(), afterSplash());
        // This call sees the state the first call left behind, so the guide is not opened a second
        // time.
        assertEquals(MainActivity.class.getName(), afterSplash());
    }

    @Test
    public void theGuideLeadsToTheMainScreen() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        tap(welcome.findViewById(R.id.welcome_start));
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
    }
}
