/*
 * Hands the file at a stored path to the Minecraft app, or opens a store listing for a given
 * package when that package is not installed. installMode stores the activity, package name and
 * path in static fields, then checks the package manager and either starts a view intent or opens
 * the store page. Every method reads these shared fields, so setActivity or installMode must run
 * before showToast, and installMode sets all three before the install path reads them.
 */
package com.example.open;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class OpenUrl {
    /**
     * Package name that is checked for installation and placed in the store links; only
     * installMode sets it.
     */
    private static String _appDataName;
    /**
     * Path of the file to hand over; only installNewMode reads it.
     */
    private static String _dataPath;
    private static Activity _activity;

    private static String MINE_URI = "minecraft://?=import=";
    private static String PACK_NAME = "com.mojang.minecraftpe";

    public static void setActivity(Activity activity) {
        _activity = activity;
    }
    public static void installMode(String appDataName, String dataPath, Activity activity) {
        _activity = activity;
        _appDataName = appDataName;
        _dataPath = dataPath;

        checkIsAppInstall();
    }



    /**
     * When no app handles the market scheme, the web store address is tried instead; a failure
     * there is not caught.
     */
    private static void checkIsAppInstall(){
        if (appInstalledOrNot(_appDataName)) {
            installNewMode();
            Log.i("Debug", "Application is already installed.");
        } else {
            Log.i("Debug", "Application is not currently installed.");
            try {
                _activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + _appDataName)));
            } catch (ActivityNotFoundException anfe) {
                _activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + _appDataName)));
            }
        }

    }
    /**
     * A missing package makes getPackageInfo throw NameNotFoundException, which is logged and
     * turned into false.
     */
    private static boolean appInstalledOrNot(String packageName) {
        try {
            _activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("Error", e.toString());
        }

        return false;
    }


    private static void installNewMode() {
            Log.i("INSTALL", "Start init!");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.i("INSTALL", "Intent create!");
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Log.i("INSTALL", "Add flag FLAG_GRANT_READ_URI_PERMISSION!");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.i("INSTALL", "Add flag FLAG_ACTIVITY_NEW_TASK!");

        // From API 24 on, the file is passed as a FileProvider content URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(_dataPath);
            String authority = _activity.getPackageName() + ".provider";
            Uri contentUri = FileProvider.getUriForFile(_activity, authority, file);
            intent.setData(contentUri);
            // Limits the intent to the PACK_NAME app.
            intent.setPackage(PACK_NAME);
        } else {
            intent.setData(Uri.parse(MINE_URI + _dataPath));
        }

        _activity.startActivity(intent);
    }



    /**
     * Returns the public Downloads directory; it does not change _dataPath.
     */
    public static String getDataPath() {
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }
    public static void showToast(String msg){
        Toast.makeText(_activity, msg, Toast.LENGTH_SHORT).show();
    }
}
