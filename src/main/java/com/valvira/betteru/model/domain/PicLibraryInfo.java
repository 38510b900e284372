/*
 * Pairs a picture URL with its picture type, both as strings.
 */
package com.valvira.betteru.model.domain;

public class PicLibraryInfo {
    public String pictureUrl;
    public String pictureType;
}
