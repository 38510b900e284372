package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Stand-in for youth Banner's image loader: makes a page's view and shows an image in it. */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
