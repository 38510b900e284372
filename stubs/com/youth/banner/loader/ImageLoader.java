package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for youth Banner's ImageLoader: pages are plain ImageViews; subclasses show the image. */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
