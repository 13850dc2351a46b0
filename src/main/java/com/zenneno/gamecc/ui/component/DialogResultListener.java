/*
 * Empty marker interface that DialogFragment implements.
 */
package com.zenneno.gamecc.ui.component;

public interface DialogResultListener {
}
