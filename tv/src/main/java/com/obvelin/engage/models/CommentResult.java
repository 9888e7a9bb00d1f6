/*
 * Mirrors the response wrapper that Gson fills before Comment.listFromJson takes out the list.
 */
package com.obvelin.engage.models;

import java.util.List;

public class CommentResult {

    public RequestResult result;


    public class RequestResult{

    public List<Comment> Comments;

    }

}
