/*
 * Adapts AsyncLoader for loads that throw no checked exceptions: loadInBackground is final and
 * just returns load(), so subclasses implement load only.
 */
package com.zenneno.gamecc.model.helper;

import android.content.Context;

import com.github.kevinsawicki.wishlist.AsyncLoader;

/**
 * Base loader for single value results
 *
 * @param <D> result type
 */
public abstract class BaseLoader<D> extends AsyncLoader<D> {
    private static final String TAG = "UserLoader";

    public BaseLoader(Context context) {
        super(context);
    }

    public abstract D load();

    @Override
    public final D loadInBackground() {
        return load();
    }
}
