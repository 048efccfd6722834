/*
 * Shared base for the Robolectric tests: one StubServer held in a static field and reset to its
 * seed data before each test, a sign-in that writes the SharedPreferences the app reads, and
 * helpers that launch activities, read the activity a screen started, tap views and read text.
 * Server answers arrive on the main looper, so waitFor idles that looper in a loop until its
 * condition holds. tap and shownRow also idle the looper first, so posted layout and adapter work
 * is done before they look at a view.
 */
package com.lansavik.admin.mealtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the server stand-in on a free loopback port, and waits for Retrofit's callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so every test class in the JVM shares this one server, obtained once when the class
     * initialises.
     */
    protected static final StubServer server = StubServer.get();

    /** Each test starts from the server's seed data. */
    @Before
    public void resetServer() {
        server.reset();
    }

    /** Member id signed in as the app's sign-in leaves it: a session token and the flags in SP "artoken". */
    protected void signIn(int memberId) {
        // The token comes from server.session for this member; memberId is stored as a decimal
        // string, not an int.
        SharedPreferencesUtil.putString(context(), "artoken", "AccessToken", server.session(memberId));
        SharedPreferencesUtil.putString(context(), "artoken", "memberId", memberId + "");
        SharedPreferencesUtil.putBoolean(context(), "artoken", "islogin", true);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until cond holds; Retrofit posts its answers there (10 s at most). */
    protected static void waitFor(String what, Callable<Boolean> cond) {
        // The deadline is wall-clock, so a condition that never holds costs the full 10 s before
        // fail; each false check sleeps 10 ms so background threads can post their answers between
        // idles.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Idling before each check runs callbacks already posted, so the condition sees
                // their effect.
                shadowOf(Looper.getMainLooper()).idle();
                if (cond.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Exceptions from cond or the sleep end the wait at once, wrapped with what; an
            // AssertionError thrown inside cond is an Error and passes through unwrapped.
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible, so its
        // views exist and are attached when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        // The default is an explicit intent for cls with no extras.
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The next activity that a started, or fails. */
    protected static Intent next(Activity a) {
        // Started intents are queued and this takes the oldest one off the activity's queue;
        // starts made through the application context land in the application's queue, checked
        // second.
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (i == null) {
            fail("no activity started from " + a.getClass().getSimpleName());
        }
        return i;
    }

    /** Taps a view as a finger can: it fails when the view is not shown or is 0 px, then clicks it. */
    protected static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        // Resource entry name when the view has an id, otherwise its class name; it is used only
        // in the assertion messages.
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
        assertTrue(name + " is not shown", v.isShown());
        // Size is read after the idle, so a view that layout left at zero size fails here even
        // though performClick alone would still run its listener.
        assertTrue(name + " is " + v.getWidth() + "x" + v.getHeight() + " px", v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
    }

    /** Data row i (after the list's headers) as the list shows it: the list scrolled to it, then its own child. */
    protected static View shownRow(ListView lv, int i) {
        // Header rows come first in the list's positions, so with one header and i = 2 the
        // position is 3.
        int position = lv.getHeaderViewsCount() + i;
        lv.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts from the first visible position: with first visible 2 and position 3
        // the child index is 1; null means the row was not laid out.
        View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
        assertTrue("row " + i + " is not on screen", v != null);
        return v;
    }

    /** All the text a view tree shows, one piece per line. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden view skips its whole subtree, and empty TextViews add nothing, so every line of
        // the result is non-empty text; EditText and Button count too, being TextViews.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
