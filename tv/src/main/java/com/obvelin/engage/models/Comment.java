/*
 * Holds one comment as received from the server, with every field kept as a string, and parses
 * comment lists from JSON.
 */
package com.obvelin.engage.models;

import com.google.gson.Gson;
import com.obvelin.tv.utils.Utils;

import java.util.List;

public class Comment {
    public String Id;
    public String Fullname;
    public String CreationDate;
    public String UserId;
    public String Content;
    public String Username;
    public String UserPhotoURL;
    public String ChannelId;
    public String Dislikes;
    public String Likes;
    public String IsSpam;
    public String Reports;
    public String ParentId;
    public String editable;
    public String userReported;
    public String userLiked;
    public String userDisLiked;
    public String UserLink;

    /**
     * Expects the shape {"result":{"Comments":[...]}} through CommentResult; returns null for
     * empty input or any parse failure, including a missing result object.
     */
    public static List<Comment> listFromJson(String json) {
        List<Comment> items = null;
        if (Utils.exists(json)) {
            try {
                items = new Gson().fromJson(json, CommentResult.class).result.Comments;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }
}
