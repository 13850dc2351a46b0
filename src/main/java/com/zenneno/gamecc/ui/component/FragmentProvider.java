/*
 * Lets callers ask a pager adapter for the fragment it currently treats as primary.
 */
package com.zenneno.gamecc.ui.component;

import androidx.fragment.app.Fragment;

public interface FragmentProvider {
    Fragment getCurrentFragment();
}
