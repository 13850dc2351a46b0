// Replacement for the unserved youth Banner view: makes a banner page's view and shows an image
// (any object the banner was given) in it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    T createImageView(Context context);

    void displayImage(Context context, Object path, T imageView);
}
