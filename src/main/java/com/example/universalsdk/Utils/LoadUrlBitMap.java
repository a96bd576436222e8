/*
 * Downloads and decodes an image from a URL on the calling thread; a failure or undecodable data
 * returns null.
 */
package com.example.universalsdk.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * 下载网络图片
 */
public class LoadUrlBitMap {

    public Bitmap getHttpBitmap(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
