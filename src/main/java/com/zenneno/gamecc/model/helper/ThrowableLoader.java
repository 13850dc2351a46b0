/*
 * Runs load() in the background and turns any exception into a stored error plus the fallback data
 * given to the constructor. Callers read the result, then check getException or clearException.
 */
package com.zenneno.gamecc.model.helper;

import android.content.Context;
import android.util.Log;

import com.github.kevinsawicki.wishlist.AsyncLoader;

public abstract class ThrowableLoader<D> extends AsyncLoader<D> {
    private static final String TAG = "ThrowableLoader";

    private final D data;
    private Exception exception;

    public ThrowableLoader(Context context, D data) {
        super(context);

        this.data = data;
    }

    /**
     * Hands back the stored exception and forgets it, so one failure is reported only once through
     * this call.
     */
    public Exception clearException() {
        Exception throwable = exception;
        this.exception = null;
        return throwable;
    }

    /**
     * @return exception
     */
    public Exception getException() {
        return this.exception;
    }

    public abstract D load() throws Exception;

    @Override
    public D loadInBackground() {
        this.exception = null;
        try {
            return this.load();
        } catch (Exception e) {
            Log.d(TAG, "Exception loading data", e);
            this.exception = e;
            return this.data;
        }
    }
}
