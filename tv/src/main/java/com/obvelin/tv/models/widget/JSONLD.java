/*
 * Page tracking fields that update overwrites from a post's data.
 */
package com.obvelin.tv.models.widget;

import java.io.Serializable;

/** A page's description for the screen tracking. */
public class JSONLD implements Serializable {
    public String title, screenClass, navigation, section, category, previousPage, url;

    /**
     * Only category, section, previousPage and screenClass change; title, navigation and url keep
     * their values.
     */
    public void update(String mainTerm, String postTypeName, String referral, String classification) {
        category = mainTerm;
        section = postTypeName;
        previousPage = referral;
        screenClass = classification;
    }
}
