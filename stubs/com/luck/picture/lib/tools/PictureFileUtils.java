package com.luck.picture.lib.tools;

import android.content.Context;

/** Stand-in for PictureSelector's file tools. */
public class PictureFileUtils {
    /** Deletes the picker's cropped and compressed copies; the system picker makes none. */
    public static void deleteCacheDirFile(Context context) {
    }
}
