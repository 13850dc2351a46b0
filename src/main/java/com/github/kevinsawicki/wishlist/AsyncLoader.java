package com.github.kevinsawicki.wishlist;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader that loads its data once in the background and keeps it for later deliveries.
 *
 * @param <D> data type
 */
public abstract class AsyncLoader<D> extends AsyncTaskLoader<D> {

  private D data;

  public AsyncLoader(Context context) {
    super(context);
  }

  @Override
  public void deliverResult(D data) {
    if (isReset())
      return;
    this.data = data;
    if (isStarted())
      super.deliverResult(data);
  }

  @Override
  protected void onStartLoading() {
    if (data != null)
      deliverResult(data);
    if (takeContentChanged() || data == null)
      forceLoad();
  }

  @Override
  protected void onStopLoading() {
    cancelLoad();
  }

  @Override
  protected void onReset() {
    super.onReset();
    onStopLoading();
    data = null;
  }
}
