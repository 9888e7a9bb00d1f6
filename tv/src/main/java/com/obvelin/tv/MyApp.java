/*
 * Holds the application object and the activity in front so that static helpers can reach a
 * Context, and sets up startup in order: Firebase, then the cache store, then the content API base
 * url read from that store. getSharedContext prefers ACTIVITY, which nothing in this class
 * assigns, and falls back to the Application; the menu adapters, MediaHelper and loadPage all
 * reach a Context through it. The methods that read instance, such as getAppVersion, getAndroidId
 * and getIconResId, need onCreate to have run first.
 */
package com.obvelin.tv;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.obvelin.tv.activities.MainActivity;
import com.obvelin.tv.helpers.CacheHelper;
import com.obvelin.tv.utils.Constants;
import com.obvelin.tv.utils.Utils;

import java.security.MessageDigest;

public class MyApp extends Application {

    public static AppCompatActivity ACTIVITY;
    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before anything else so that getSharedContext and the static helpers
        // work even before any activity exists.
        instance = this;
        FirebaseApp.initializeApp(this);
        // CacheHelper has to be initialized before getString below reads the api_base preference.
        CacheHelper.initialize(this);
        // the content API's base url: the "api_base" preference, else the built-in one
        String apiBase = CacheHelper.getString(Constants.KEY_API_BASE);
        Constants.API_BASE = Utils.exists(apiBase) ? apiBase : getString(R.string.api_base);
    }

    public static Context getSharedContext() {
        // An activity in front is preferred so that started screens join its task; the Application
        // context is the fallback, which is why loadPage adds FLAG_ACTIVITY_NEW_TASK when it gets
        // one.
        return ACTIVITY != null ? ACTIVITY : instance;
    }

    public static void initialize(Activity activity) {
        // Registers the FontAwesome module with Iconify so that the fa_* glyph strings render as
        // icons.
        Iconify.with(new FontAwesomeModule());
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and a service counts only when its
        // fully qualified class name matches.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    public static int getAppVersion() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of this package gives version 0.
            return 0;
        }
    }

    public static String getAppSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // The loop returns on its first pass, so only the first signature is hashed, as a
            // Base64 SHA-1 digest with no line breaks; an empty signature list or any exception
            // gives "".
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // the fa_* string that holds a menu icon's glyph, or 0
    public static int getIconResId(String icon) {
        if (!Utils.exists(icon)) return 0;
        // Dashes become underscores, so "fa-home" looks up the string resource fa_home;
        // getIdentifier gives 0 when no such resource exists.
        return instance.getResources().getIdentifier(icon.replace('-', '_'), "string", instance.getPackageName());
    }

    // opens a listing of a relative url in MainActivity, as Term.getTermClickIntent does
    public static void loadPage(String title, String url, String style) {
        Context context = getSharedContext();
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("loadDefaultItem", false)
                .putExtra("exit_on_back", true)
                .putExtra("initial_style", style)
                .putExtra("url", url)
                .putExtra("screenName", title);
        // A non-activity context such as the Application cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void shareContent(Context context, String title, String link) {
        // The shared text puts the title and the link on two lines, and the chooser lets the user
        // pick the receiving app.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + link);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
