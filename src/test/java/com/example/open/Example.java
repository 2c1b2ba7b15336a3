/*
 * Runs OpenUrl once under Robolectric, with its inputs read from system properties (pkg,
 * installed, mod, msg), and prints the activity it started and the latest toast text so a run can
 * be inspected by hand.
 */
package com.example.open;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Stand-in for the game app that loads the plug-in; the README tells how to start it. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is registered with OpenUrl before showToast is called, in the same order as
        // the toast test.
        OpenUrl.setActivity(activity);
        String pkg = System.getProperty("pkg", "");
        // Boolean.getBoolean is true only when the "installed" property equals "true", ignoring
        // case; otherwise the package is left unregistered.
        if (Boolean.getBoolean("installed")) {
            PackageInfo game = new PackageInfo();
            game.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(game);
        }
        File mod = new File(OpenUrl.getDataPath(), System.getProperty("mod", "mod.mcpack"));
        Files.writeString(mod.toPath(), "mod");

        OpenUrl.installMode(pkg, mod.getPath(), activity);
        OpenUrl.showToast(System.getProperty("msg", ""));

        // This reads the first start that installMode recorded on the shadow activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("intent: " + intent.getAction() + " " + intent.toUri(0));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
