/*
 * Launches the app the way the launcher would and prints the visible text of its first screen.
 * launch first starts the stub server and Play Services support. It then resolves the activity
 * that the launcher intent opens for this package and builds it through the full setup lifecycle.
 * Finally print walks the window's view tree depth-first and skips hidden subtrees.
 */
package com.dradabex.kurzparkzonenwien;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): launches the app as Android's launcher does and prints what the
 * launched screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AppTestSupport.server();
        AppTestSupport.installPlayServices();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppTestSupport.context().getPackageName());
        // Takes the first match. If this package declares no launcher activity, get(0) throws and
        // the launch fails.
        ResolveInfo resolved = AppTestSupport.context().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> activityClass = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        System.out.println("Launched " + activityClass.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown also checks every ancestor, so returning here skips the whole subtree of a
        // hidden container.
        if (!view.isShown()) return;
        // Empty text views are skipped, so only lines with visible text are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
