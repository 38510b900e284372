package com.valvira.betteru.custom.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The picture view of the mood cards, video covers and content rows; it also takes a URI, so a
 * row whose picture is bound either by URI or by Glide can use it.
 */
public class NiceImageView extends SimpleDraweeView {

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
