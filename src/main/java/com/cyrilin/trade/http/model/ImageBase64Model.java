/*
 * Carries one image as base64 text, with its prefix kept separately.
 */
package com.cyrilin.trade.http.model;

/**
 * 图片base64转化为图片
 */

public class ImageBase64Model {
    public String fileBase64;
    public String fileBase64Prefix;
}
