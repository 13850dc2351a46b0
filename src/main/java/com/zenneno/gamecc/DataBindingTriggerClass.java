/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.zenneno.gamecc;

public class DataBindingTriggerClass {}
