/*
 * Holds a post's rating and counts, plus the current user's own rating and favorite flag.
 */
package com.obvelin.engage.models;

public class PostEngagement {
    public float Rating;
    public int CommentCount;
    public int FavoriteCount;

    public float UserRating = 0;
    public boolean IsFavorite = false;

    public PostEngagement() {
    }
}
