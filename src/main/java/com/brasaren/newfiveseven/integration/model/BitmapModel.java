/*
 * Pairs a `Bitmap` with an int `postion`, storing the bitmap reference as given without copying or
 * recycling it.
 */
package com.brasaren.newfiveseven.integration.model;

import android.graphics.Bitmap;

public class BitmapModel {
    private Bitmap bitmap;
    private int postion;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getPostion() {
        return postion;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }
}
