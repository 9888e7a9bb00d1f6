/*
 * Push notification payload: title and body are passed in directly, while postid and version come
 * either from the JSON data or from ints.
 */
package com.obvelin.tv.models.notification;

import org.json.JSONObject;

public class PushMessage {

    public int version;
    public String postid;


    public String title;

    public String body;

    /**
     * Title and body are assigned before parsing, so they survive a failure in reading the JSON
     * fields.
     */
    public PushMessage(JSONObject data, String title, String body) {
        try {


            this.title = title;
            this.body = body;
            postid = data.getString("postid");
            version = data.getInt("version");


        } catch (Exception e) {
            // A version of -1 marks data whose postid or version could not be read; postid may
            // already be set when only version failed.
            version = -1;

        }
    }

    public PushMessage(int postid,int version,String title,String body) {


        this.title = title;
        this.body = body;
        this.postid = ""+postid;
        this.version = version;

    }
}
