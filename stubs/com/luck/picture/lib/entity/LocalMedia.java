package com.luck.picture.lib.entity;

/** Stand-in for PictureSelector's picked item: its path, and the compressed copy's path when one was made. */
public class LocalMedia {
    private final String path;
    private String compressPath;
    private boolean compressed;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
