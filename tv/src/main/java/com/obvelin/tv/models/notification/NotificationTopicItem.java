/*
 * Notification topic read by Gson, where Code is what FirebaseMessagingService registers or
 * unregisters. isRegistered reads CacheHelper, not the field that Register and Unregister set.
 */
package com.obvelin.tv.models.notification;

import com.google.gson.annotations.SerializedName;
import com.obvelin.tv.helpers.CacheHelper;
import com.obvelin.tv.services.notification.FirebaseMessagingService;

public class NotificationTopicItem {

    @SerializedName("Code")
    public String Code;

    @SerializedName("Name")
    public String topic;

    private boolean _isRegistered;
    /**
     * Looks up "topic_"+Code, e.g. "topic_news", and defaults to false when nothing is stored.
     */
    public boolean isRegistered()
    {
        return CacheHelper.getBoolean("topic_"+Code,false);
    }

    public void Register() {
        _isRegistered = true;
        FirebaseMessagingService.Register(Code);
    }

    public void Unregister() {
        _isRegistered = false;
        FirebaseMessagingService.Unregister(Code);
    }
}
