/*
 * Adds a series string to the inherited page and pageSize.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class PicLibraryRequest extends PageOnlyRequest {

    public String series;

    public PicLibraryRequest(Context context) {
        super(context);
    }

}
