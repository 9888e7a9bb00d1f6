/*
 * Bundles a widget id with its posts, a client timestamp in milliseconds, and the first non-empty
 * logic and app key found among the posts, then writes itself to JSON through Gson. The
 * constructor derives every field once from its arguments.
 */
package com.solvemex.android.sdk.widgets;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Widget implements Serializable {

    public Widget(String id, List<SolvemexPost> posts){
        this.id                 = id;
        this.timestamp_client   = new Date().getTime();
        this.logic              = getLogic(posts);
        this.key                = getAppKey(posts);
        this.posts              = MicroSolvemexPost.arrayToMicro(posts);
    }

    public String   id;
    public String   key;
    public String   logic;
    public long     timestamp_client;
    public List<MicroSolvemexPost> posts;

    /**
     * Takes the app key of the first post that has a non-empty one; if no post has one, the key
     * stays empty.
     */
    private String getAppKey(List<SolvemexPost> posts){
        String key = "";

        for(SolvemexPost post : posts)
            if (post.appkey != null && post.appkey.length() > 0){
                key = post.appkey;
                break;
            }

        return key;
    }
    /**
     * Same first-match scan as getAppKey, applied to each post's logic value.
     */
    private String getLogic(List<SolvemexPost> posts){
        String logic = "";

        for(SolvemexPost post : posts)
            if (post.logic != null && post.logic.length() > 0){
                logic = post.logic;
                break;
            }

        return logic;
    }

    @Override
    public String toString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
