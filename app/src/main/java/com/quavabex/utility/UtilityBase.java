/*
 * Declares an abstract class with no fields, methods or constructors.
 */
package com.quavabex.utility;

public abstract class UtilityBase {}
