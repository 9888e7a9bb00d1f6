/*
 * Plain holder for one search hit, filled field by field.
 */
package com.obvelin.tv.models.search;

public class SearchItem {

    public String Title;
    public String PostId;
    public String ImageUrl;
    public boolean isPostDetails;
    public String APIUrl;


}
