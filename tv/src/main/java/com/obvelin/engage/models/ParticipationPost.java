/*
 * Describes a participation submission and records in the cache which posts the user has already
 * taken part in.
 */
package com.obvelin.engage.models;

import com.obvelin.tv.helpers.CacheHelper;

public class ParticipationPost {

    public String PostId;
    public String Title;
    public String Summary;
    public int ChannelId;
    public String[] MediaItems;

    public static void saveParticipation(String postId){
        // Post "42" is stored under "participation_42"; keys that were never set read as false.
        CacheHelper.setBoolean("participation_" + postId, true);
    }

    public static boolean isParticipated(String postId){
       return CacheHelper.getBoolean("participation_" + postId,false);
    }


}
