/*
 * Walks the chain of activities the app starts, one per pass of the loop. Each activity is built
 * from the intent the previous one issued, and its background work is settled before its screen is
 * read. The walk stops at the first activity that starts nothing.
 */
package com.dalbenor.streeteye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host: `mvn test -Dtest=LaunchApp`. Not a test; it asserts nothing.
 * It starts the launcher activity as the Android launcher does, follows each activity the app starts,
 * and prints the activity in front with the texts on its screen.
 * -Dstreeteye.user=ID -Dstreeteye.firstname=NAME: a user signed in before (saved in SharedData.USERINFO).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Pausing before any activity exists makes settle() the only place background work runs.
        TestSupport.pauseAsyncTasks();
        String user = System.getProperty("streeteye.user");
        if (user != null) {
            TestSupport.signIn(user, System.getProperty("streeteye.firstname", ""));
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        while (intent != null) {
            // The started intent must name an explicit component; its class is loaded from this
            // test's classpath.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            TestSupport.settle();
            // Activities that finish during setup, such as a sign-in screen forwarding a saved
            // user, are left out of the output but are still followed.
            if (!activity.isFinishing()) {
                System.out.println("== " + cls.getSimpleName());
                printTexts(activity.getWindow().getDecorView());
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void printTexts(View view) {
        // Hidden views are skipped together with all of their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
