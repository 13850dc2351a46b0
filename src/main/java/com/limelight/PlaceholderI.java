/*
 * An empty abstract class; it declares no fields or methods.
 */
package com.limelight;

public abstract class PlaceholderI {
}
