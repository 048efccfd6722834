/*
 * Drives the app from StartActivity through every activity it starts until MainActivity comes up,
 * printing each screen's text on the way, then draws MainActivity's view tree into a PNG. Each hop
 * reads the intent the previous screen started through next, builds that class with Robolectric
 * and clicks the first clickable view to move on. Before drawing, the home feed is awaited with
 * waitFor, which runs the main looper. Every screen before MainActivity must start another
 * activity after one click, or next fails the run.
 */
package com.lansavik.admin.mealtime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lansavik.admin.mealtime.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): StartActivity under Robolectric against the server stand-in, on through the
 * first-run guide to MainActivity; prints what the main screen shows and saves target/main-screen.png.
 * Its name keeps it out of the test run; it runs when named with -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity start = launch(StartActivity.class);
        System.out.println("Server stand-in at " + System.getProperty("mealtime.server"));
        // Real time passes here with no looper idling; next fails the run if StartActivity has
        // started no activity by the time the sleep ends.
        Thread.sleep(3300);
        Intent intent = next(start);
        // The intent names its target only by class name, so the class is loaded reflectively and
        // narrowed with asSubclass; setup takes it through create, start and resume with the
        // intent attached.
        Activity shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Each pass ends in next, which fails the run when the click started nothing, so a screen
        // that needs more than one click stops the walk there.
        while (!(shown instanceof MainActivity)) {
            System.out.println(shown.getClass().getSimpleName() + " shows:\n" + texts(shown.getWindow().getDecorView()));
            final View root = shown.getWindow().getDecorView();
            clickFirstClickable(root);
            intent = next(shown);
            shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        }
        final Activity main = shown;
        waitFor("the home feed", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // texts ends every piece with a newline, so the split length is the number of
                // non-empty TextViews shown; more than three means at least four.
                return texts(main.getWindow().getDecorView()).split("\n").length > 3;
            }
        });
        View root = main.getWindow().getDecorView();
        System.out.println("MainActivity shows:\n" + texts(root));
        // After the sleep the looper is idled so that work posted meanwhile runs before the tree
        // is measured and drawn.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The decor view's laid-out size comes from the w400dp-h800dp qualifiers; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist under the working directory, or FileOutputStream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main-screen.png");
    }

    /**
     * Depth-first, pre-order search for a view that is clickable, visible and has a listener; only
     * the view's own visibility is checked, and a false from performClick lets the search go on to
     * later siblings.
     */
    private static boolean clickFirstClickable(View v) {
        if (v.isClickable() && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners()) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickFirstClickable(((android.view.ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
