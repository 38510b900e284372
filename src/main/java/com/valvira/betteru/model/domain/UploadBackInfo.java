/*
 * Carries the image URL returned after an image upload.
 */
package com.valvira.betteru.model.domain;

/**
 * 图片新增信息Info
 */
public class UploadBackInfo {
    public String imageUrl;//图片地址
}
