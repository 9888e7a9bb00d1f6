package com.solvemex.android.sdk.models;

import java.util.Date;

/** One view of a page that shows recommendations: the post's id and address, and when it was seen. */
public class SolvemexPageView {
    public String id;
    public String url;
    public long timestamp_client = new Date().getTime();

    public SolvemexPageView(String id, String url) {
        this.id = id;
        this.url = url;
    }
}
