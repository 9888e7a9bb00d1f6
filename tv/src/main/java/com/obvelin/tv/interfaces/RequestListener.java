/*
 * Callbacks a loading screen receives: one object or a list, retry, progress, empty or unchanged.
 */
package com.obvelin.tv.interfaces;

import java.util.List;

public interface RequestListener<T> {
    void getData(String url);

    void onDataReady(T data);

    void onDataReady(List<T> data, boolean isSourceCache);

    void setProgressVisibility(int visibility);

    void onResultEmpty();

    void onNoNewData();
}
