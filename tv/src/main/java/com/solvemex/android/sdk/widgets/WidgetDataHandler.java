/*
 * Declares an empty class with no fields or methods.
 */
package com.solvemex.android.sdk.widgets;

public class WidgetDataHandler {
}
