package com.obvelin.tv.models.post;

import com.obvelin.tv.models.settings.AnalyticsSettings;

import java.io.Serializable;

public class PostType implements Serializable {

    public String Code;
    public String Name;
    public AnalyticsSettings SeoSettings;

    public PostType() {

    }

}
