/*
 * Represents the signed-in user, stored as Gson JSON under the cache key "user" by saveUser and
 * read back by getCurrentUser. It also builds the header maps that other requests send with the
 * user's key and id.
 */
package com.obvelin.engage.models;

import com.google.gson.Gson;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.helpers.CacheHelper;
import com.obvelin.tv.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class User {
    //////////////////////////////////////////////////
    //Public Vars                                   //
    //////////////////////////////////////////////////
    public String Id;
    public String SocialID;
    public String PhotoURL;
    public String Username;
    public String Email;
    public String Token;
    public String Key;
    public String DisplayName;



    //////////////////////////////////////////////////
    //Constructor                                   //
    //////////////////////////////////////////////////
    public User() {

    }

    public User(String _name, String _username, String _photo, String _token, String _email, String _socialID) {

        this.Token = _token;
        this.Email = _email;
        this.Username = _username;
        this.DisplayName = _name;
        this.SocialID=_socialID;
        this.PhotoURL = _photo;
    }




    /**
     * Builds a user from a social profile object: name, email and id are required, and a missing
     * one makes the result null. The email fills both Username and Email, the token is empty, and
     * the photo URL is built from the id.
     */
    public static User FromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        User user;

        try {
            user = new User(jsonObject.getString("name"),
                    jsonObject.getString("email"),
                    "https://graph.facebook.com/" + jsonObject.getString("id") + "/picture?height=400",
                    "", jsonObject.getString("email"), jsonObject.getString("id"));
        } catch (Exception e) {
            user = null;
        }
        return user;
    }

    /**
     * Returns a new object parsed on each call, or null when nothing is cached.
     */
    public static User getCurrentUser() {
        String userJSON = CacheHelper.getString("user");
        return Utils.exists(userJSON) ? new Gson().fromJson(userJSON, User.class) : null;
    }
    public String generateNotificationKey(){
        // Id must be set; an Id of "a-b-c" yields "user_abc".
        return "user_" + Id.replaceAll("-", "");
    }
    public Map<String, String> getPostHead() {
        // Unlike getHead, this map is built even when Id or Key is null, and it adds a mobilekey
        // entry from MyApp.getAppSignature.
        Map<String, String> head = new HashMap<>();
        head.put("Id", Id);
        head.put("key", Key);
        head.put("mobilekey", MyApp.getAppSignature(MyApp.ACTIVITY));
        return head;
    }
    public Map<String, String> getHead() {
        // Returns null unless both key and id exist, so callers must handle a missing map.
        if (Utils.exists(Key) && Utils.exists(Id)) {
            Map<String, String> head = new HashMap<>();
            head.put("key", this.Key);
            head.put("id", this.Id);
            return head;
        }
        return  null;
    }
    /**
     * Same check as getHead, but the entries are named userKey and userId.
     */
    public Map<String, String> getHeadAlt() {
        if (Utils.exists(Key) && Utils.exists(Id)) {
            Map<String, String> head = new HashMap<>();
            head.put("userKey", this.Key);
            head.put("userId", this.Id);
            return head;
        }
        return  null;
    }
    public String getImageEncoded() {
        if (Utils.exists(this.PhotoURL)) {
            try {
                // Form encoding turns a space into "+" and "/" into "%2F"; a missing photo or an
                // encoding error gives an empty string.
                return URLEncoder.encode(this.PhotoURL, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }


    public void saveUser() {
        CacheHelper.setString("user", new Gson().toJson(this, User.class));
    }
}
