/*
 * Plain holder pairing a string key with a string value and a date string.
 */
package com.obvelin.tv.models;

public class CacheItem {

    public String key;

    public String value;

    public String date;

}
