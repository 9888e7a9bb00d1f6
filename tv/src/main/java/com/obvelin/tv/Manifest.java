/*
 * Holds permission name strings as constants, grouped in a nested class, for lookup in code.
 */
package com.obvelin.tv;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.Sampleapp.permission.C2D_MESSAGE";
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
