/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.solmetec.xwriter;

public final class EmptyHolder { }
