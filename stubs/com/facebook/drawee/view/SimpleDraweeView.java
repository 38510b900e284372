package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Stand-in for Fresco's SimpleDraweeView: an ImageView that hands its URI to Glide ("res:///id" is a drawable id). */
public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString == null ? null : Uri.parse(uriString));
    }

    /** A null URI clears the image. Like Fresco's, the load is not tied to an activity's lifecycle. */
    @Override
    public void setImageURI(Uri uri) {
        RequestManager glide = Glide.with(getContext().getApplicationContext());
        if (uri == null) {
            glide.clear(this);
            setImageDrawable(null);
        } else if ("res".equals(uri.getScheme())) {
            glide.load(Integer.valueOf(uri.getLastPathSegment())).into(this);
        } else {
            glide.load(uri).into(this);
        }
    }
}
