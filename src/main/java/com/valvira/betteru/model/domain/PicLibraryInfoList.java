/*
 * Wraps a list of PicLibraryInfo entries in the pictureList field.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class PicLibraryInfoList {
    public List<PicLibraryInfo> pictureList;
}
