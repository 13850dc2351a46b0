/*
 * Provides one static method that does nothing when it is called.
 */
package com.limelight;

public abstract class NoOpHelper {
    public static void noOp(){}
}
