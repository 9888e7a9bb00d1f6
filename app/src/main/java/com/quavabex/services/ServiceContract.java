/*
 * Declares an empty abstract class; it carries no state or behavior.
 */
package com.quavabex.services;

public abstract class ServiceContract {}
