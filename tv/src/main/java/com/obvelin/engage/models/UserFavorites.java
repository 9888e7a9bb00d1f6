/*
 * Keeps one shared list of favorite posts, loaded lazily from the cache key "Favorite" and written
 * back as JSON after each add or remove. Posts are matched by ChannelPostId, which comes from the
 * post's guid, so adding the same post twice stores it once. The mutating methods work on the
 * object they are called on, so they must be called on getInstance() for changes to reach the
 * shared list.
 */
package com.obvelin.engage.models;

import com.google.gson.Gson;
import com.obvelin.tv.helpers.CacheHelper;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserFavorites {
    //////////////////////////////////////////////////
    //Prvate/ PROTECTED Vars                        //
    //////////////////////////////////////////////////
    //List Name
    private String name;
    //List
    private List<EngagePost> list;
    private static UserFavorites instance;

    //////////////////////////////////////////////////
    //Constructor                                   //
    //////////////////////////////////////////////////

    public UserFavorites() {
        name = "";
        list = new ArrayList<>();
    }

    // Copies the parsed values into the shared instance
    public UserFavorites(String json) {
        // The new object's own name and list stay null; only the shared instance receives the
        // parsed values.
        UserFavorites userFavorites = new Gson().fromJson(json, UserFavorites.class);
        getInstance().name = userFavorites.name;
        instance.list = Utils.exists(userFavorites.list) ? userFavorites.list : new ArrayList<>();
    }

    public static UserFavorites getInstance() {
        if (instance == null) {
            // When nothing can be read from the cache, an empty instance is created instead.
            instance = new Gson().fromJson(CacheHelper.getString("Favorite"), UserFavorites.class);
            if (instance == null) {
                instance = new UserFavorites();
            }
        }
        return instance;
    }

    //////////////////////////////////////////////////
    //Public/ PROTECTED Methods                     //
    //////////////////////////////////////////////////
    public String getName() {
        return getInstance()!=null?instance.name:"";
    }

    public List<EngagePost> getList() {
        return getInstance()!=null?instance.list:new ArrayList<>();
    }

    public boolean addToFavorites(Post post) {
        EngagePost favoritePost = new EngagePost(post);
        int index = getIndexOfPost(favoritePost);
        if (index == -1) {
            // Saving right after the change keeps the cache in step with the list in memory.
            this.list.add(favoritePost);
            saveFavorites();
            return true;
        }
        return false;
    }

    public boolean removeFavorite(Post post) {
        EngagePost favoritePost = new EngagePost(post);
        if (Utils.exists(this.list)) {
            Iterator<EngagePost> iterator = this.list.iterator();
            while (iterator.hasNext()) {
                EngagePost item = iterator.next();
                // Only the first match is removed, and the cache is rewritten only when something
                // was removed.
                if (item.ChannelPostId.equals(favoritePost.ChannelPostId)) {
                    iterator.remove();
                    saveFavorites();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isFavorite(Post post) {
        return getIndexOfPost(new EngagePost(post)) > -1 ? true : false;
    }

    //////////////////////////////////////////////////
    //Private Methods                               //
    //////////////////////////////////////////////////
    private int getIndexOfPost(EngagePost favoritePost) {
        int index = -1;
        // Linear scan that returns the first matching index, or -1 for a missing post or an empty
        // list.
        for (int i = 0; Utils.exists(this.list) && i < this.list.size(); i++) {
            if (this.list.get(i).ChannelPostId.equals(favoritePost.ChannelPostId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void saveFavorites() {
        // Gson writes only the instance fields name and list, because it skips static fields by
        // default.
        CacheHelper.setString("Favorite", new Gson().toJson(this, UserFavorites.class));
    }

}
