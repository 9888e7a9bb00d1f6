package com.obvelin.tv.models.post;

import java.io.Serializable;

/** A post's label that links to a listing (url) shown in a given style. */
public class Tag implements Serializable {
    public String label, url, style;
}
