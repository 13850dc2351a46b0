/*
 * Empty abstract class; it declares no bindings or methods.
 */
package com.zenneno.gamecc.inject;

abstract public class FragmentModule {
}
