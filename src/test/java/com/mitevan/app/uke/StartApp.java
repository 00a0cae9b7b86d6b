/*
 * Walks the app through its first screens and prints them, asserting nothing. show and next
 * alternate. show builds the activity from an intent, idles so its requests come back, and prints
 * the visible texts and open dialogs. next advances the clock until that activity has started
 * another and hands back the intent. A screen that starts nothing within the time ends the run
 * with an IllegalStateException.
 */
package com.mitevan.app.uke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): `mvn -B test -Dtest=StartApp`. Not a test (surefire does not pick
 * the name up by default): with the replacement server running in-process, it sends the launcher
 * intent, lets the splash run on, taps the first-plan button and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ServerTestCase {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName()
                + ", replacement server " + System.getProperty("uke.server"));
        // Resolves the activity that the manifest marks as launcher for this package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== launcher intent " + launch);

        Activity splash = show(launch);
        Activity firstPlan = show(next(splash));
        // The add button is read as a TextView so that its label can be printed before the tap.
        TextView button = firstPlan.findViewById(R.id.iv_add_plan);
        System.out.println("== tap \"" + button.getText() + "\"");
        button.performClick();
        show(next(firstPlan));
    }

    /** Starts the screen an intent names, lets its requests come back, and prints its texts. */
    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent) {
        Class<? extends Activity> screen;
        try {
            // The class comes from the intent's component name. A missing class becomes an
            // IllegalStateException.
            screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The intent is passed to buildActivity so its extras reach the new screen.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The condition never holds, so run spends the whole 1500 ms, 30 steps of 50 ms.
        run(1500, () -> false);
        System.out.println("\n[" + screen.getSimpleName() + "]");
        if (printTexts(activity.getWindow().getDecorView()) == 0) System.out.println("    (no text)");
        if (activity instanceof FragmentActivity) printDialogs(((FragmentActivity) activity).getSupportFragmentManager());
        return activity;
    }

    /** Runs the clock on (the splash counts with a real timer) until the screen starts the next one. */
    private static Intent next(Activity activity) {
        // Uses peek so the intent stays queued for getNextStartedActivity below. The wait lasts at
        // most 10 seconds.
        run(10_000, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) throw new IllegalStateException(activity + " started nothing");
        System.out.println("\n== " + activity.getClass().getSimpleName() + " starts " + intent.getComponent().getShortClassName()
                + (intent.getExtras() == null ? "" : " with " + intent.getExtras()));
        return intent;
    }

    private static void run(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each step moves the looper clock by 50 ms and also sleeps 50 ms of real time, so
            // both posted delays and real timers advance.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void printDialogs(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                System.out.println("  [dialog " + fragment.getClass().getSimpleName() + "]");
                printTexts(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
            }
            // Recurses into child fragment managers so that dialogs opened by fragments are found
            // too.
            printDialogs(fragment.getChildFragmentManager());
        }
    }

    /** Prints the texts of the visible text views, in layout order, and counts them. */
    private static int printTexts(View view) {
        // A view that is hidden or has no visible area adds nothing, and neither does anything
        // inside it.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return 0;
        int count = 0;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            // Blank texts are skipped, and newlines become spaces so each view prints on one line.
            System.out.println("    " + ((TextView) view).getText().toString().trim().replace('\n', ' '));
            count++;
        }
        // The loop condition checks the type, so a leaf view ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += printTexts(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }
}
