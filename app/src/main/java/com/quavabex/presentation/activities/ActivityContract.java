/*
 * Declares an abstract class with no members; any instance must come from a subclass.
 */
package com.quavabex.presentation.activities;

public abstract class ActivityContract {}
