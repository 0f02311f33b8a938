package com.evtaro.znqsy.module.image.ninelattice.entry;

import android.graphics.Bitmap;

/**
 * One tile of a split picture and its place in the grid, counted row by row from 0. Tiles sort
 * by that place.
 */
public class ImagePiece implements Comparable<ImagePiece> {

    private int index;

    private Bitmap bitmap;

    public void setIndex(int index) {
        this.index = index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int compareTo(ImagePiece other) {
        return Integer.compare(index, other.index);
    }
}
