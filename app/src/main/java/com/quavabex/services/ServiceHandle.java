/*
 * Declares a memberless abstract class that can only be extended.
 */
package com.quavabex.services;

public abstract class ServiceHandle {}
