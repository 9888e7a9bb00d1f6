/*
 * Reports whether an active network is connected, using the application's shared context when the
 * caller gives none.
 */
package com.obvelin.tv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvelin.tv.MyApp;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(MyApp.getSharedContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
