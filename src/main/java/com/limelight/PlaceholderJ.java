/*
 * Declares an empty abstract class that contains no members.
 */
package com.limelight;

public abstract class PlaceholderJ {
}
