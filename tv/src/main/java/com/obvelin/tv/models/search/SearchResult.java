/*
 * One page of search hits plus next-page link and count.
 */
package com.obvelin.tv.models.search;

import java.util.List;

public class SearchResult {
    public String nextURL;
    public List<SearchItem> SearchItems;
    public String count;


}
