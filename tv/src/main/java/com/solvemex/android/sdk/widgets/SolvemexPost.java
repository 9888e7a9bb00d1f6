/*
 * Holds one post's fields and keeps a comma-separated list of read post ids in private shared
 * preferences.
 */
package com.solvemex.android.sdk.widgets;

import android.content.Context;
import android.content.SharedPreferences;

public class SolvemexPost {

    private static String READ_KEY = "read_posts";
    public String thumb;
    public String appkey;
    public String   title;
    public String   type;
    public String   logic;
    public double   rank;
    public String   url;
    public String   postid;

    /**
     * Use this to get an array of read posts.
     */
    public static String[] getReadPosts(Context context){
        // With nothing stored, the empty string splits to a one-element array holding an empty
        // string.
        return getReadPostString(context).split(",");
    }

    /**
     * Use this to get a string of all read posts.
     */
    public static String getReadPostString(Context context){
        SharedPreferences prefs = context.getSharedPreferences("com.solvemex.sdk", Context.MODE_PRIVATE);
        return prefs.getString(READ_KEY,"");
    }

    public void addReadPost(Context context){
        SharedPreferences prefs = context.getSharedPreferences("com.solvemex.sdk", Context.MODE_PRIVATE);
        String readPosts = getReadPostString(context);
        // No separator goes before the first id: stored "a" plus id "b" becomes "a,b", and an id
        // already present is appended again.
        readPosts = (readPosts.isEmpty() ? "" : readPosts+",") + postid;
        // apply() writes in the background, so the call returns before the value reaches disk.
        prefs.edit().putString(READ_KEY,readPosts).apply();
    }

}
