/*
 * Checks OpenUrl against a Robolectric activity. When the game package is registered, installMode
 * must start a view intent whose content URI streams back the file's bytes. When it is missing,
 * installMode must open a market link, or the https store page if nothing handles that link. The
 * tests also check where the data path points and what text showToast displays.
 */
package com.example.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenUrlTest {
    private static final String GAME = "com.example.game";
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and its own
     * list of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent started() {
        // This takes the oldest recorded start and returns null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void installedGameOpensTheModThroughTheProvider() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        shadowOf(activity.getPackageManager()).installPackage(game);
        File mod = new File(OpenUrl.getDataPath(), "a.mcpack");
        Files.writeString(mod.toPath(), "mod");

        OpenUrl.installMode(GAME, mod.getPath(), activity);

        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected target differs from GAME, so this checks the package the intent is sent to,
        // not the argument passed in.
        assertEquals("com.mojang.minecraftpe", intent.getPackage());
        assertEquals("application/octet-stream", intent.resolveType(activity));
        // The flags must match exactly, so any extra flag fails the test.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        assertTrue(intent.getDataString().startsWith("content://com.cyderix.poppymods.provider/"));
        // Reading the URI through the content resolver proves that it maps back to the file
        // written above.
        try (InputStream in = activity.getContentResolver().openInputStream(intent.getData())) {
            assertEquals("mod", new String(in.readAllBytes()));
        }
    }

    @Test
    public void missingGameOpensTheStore() {
        // Because the game is absent, no file exists at "/none" and none is needed.
        OpenUrl.installMode(GAME, "/none", activity);

        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + GAME, intent.getDataString());
    }

    @Test
    public void withoutAStoreAppTheStorePageOpensInABrowser() {
        String page = "https://play.google.com/store/apps/details?id=" + GAME;
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, new ResolveInfo());
        // With checkActivities on, starting an intent that has no registered handler throws. Only
        // the https page resolves here, so the market link fails and the page is expected instead.
        shadowOf(activity.getApplication()).checkActivities(true);

        OpenUrl.installMode(GAME, "/none", activity);

        assertEquals(page, started().getDataString());
    }

    @Test
    public void dataPathIsThePublicDownloadsFolder() {
        // Environment.DIRECTORY_DOWNLOADS is the folder name only, so the test matches it as the
        // last path segment.
        assertTrue(OpenUrl.getDataPath().endsWith("/" + Environment.DIRECTORY_DOWNLOADS));
    }

    @Test
    public void showToastShowsTheMessage() {
        OpenUrl.setActivity(activity);
        OpenUrl.showToast("Mod installed");
        assertEquals("Mod installed", ShadowToast.getTextOfLatestToast());
    }
}
