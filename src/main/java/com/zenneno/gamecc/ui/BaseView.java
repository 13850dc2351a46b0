/*
 * Declares an empty generic interface with no members.
 */
package com.zenneno.gamecc.ui;

public interface BaseView<T> {
}
