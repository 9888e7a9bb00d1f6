/*
 * Callbacks for a POST's outcome: raw body, progress toggle, or nothing.
 */
package com.obvelin.tv.interfaces;

public interface PostListener {
    void onDataReady(String data);

    void setProgressVisibility(boolean visible);

    void onResultEmpty();
}
