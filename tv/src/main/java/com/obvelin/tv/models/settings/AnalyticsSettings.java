/*
 * Serializable pair of analytics labels, content group and source spec, settable empty or
 * together.
 */
package com.obvelin.tv.models.settings;

import java.io.Serializable;

public class AnalyticsSettings implements Serializable {
    public String ContentGroup, SourceSpec;

    public AnalyticsSettings() {

    }

    public AnalyticsSettings(String contentGroup, String sourceSpec) {
        ContentGroup = contentGroup;
        SourceSpec = sourceSpec;
    }
}
