/*
 * Holds a typed reference to a grid view, stored once by the constructor while the root and
 * binding object go to the base binding.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.GridView;

import androidx.databinding.ViewDataBinding;

public abstract class ApphostAppViewBinding extends ViewDataBinding {
    public final GridView gridView;

    protected ApphostAppViewBinding(Object obj, View view, int i, GridView gridView) {
        super(obj, view, i);
        this.gridView = gridView;
    }
}
