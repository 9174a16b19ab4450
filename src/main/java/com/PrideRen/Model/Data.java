/*
 * The constructor sets all three fields and the class itself never changes them. MainActivity
 * passes null for the bitmap.
 */
package com.PrideRen.Model;

import android.graphics.Bitmap;

/**
 * One playlist item: its title, its media link and an optional artwork bitmap (null when the item
 * has none).
 */
public class Data {
    String title;
    String link;
    Bitmap bitmap;

    public Data(String title, String link, Bitmap bitmap) {
        this.title = title;
        this.link = link;
        this.bitmap = bitmap;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
