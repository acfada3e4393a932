/*
 * Implements the decoder's bitmap pool without pooling: each obtain call allocates a new bitmap or
 * array, recycle frees the bitmap's pixel memory at once, and arrays handed back are dropped.
 */
package com.dalsaria.euthenia.ui.pool;

import android.graphics.Bitmap;

final class SimpleBitmapPool implements BitmapDecoder.BitmapPool {

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        // Creates a new bitmap on every call, so callers always receive a fresh bitmap of the
        // requested size and config.
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void recycle(Bitmap bitmap) {
        // After Bitmap.recycle the bitmap must not be drawn or read again.
        bitmap.recycle();
    }

    @Override
    public void putByteArray(byte[] bytes) {

    }

    @Override
    public void putIntArray(int[] ints) {

    }

    @Override
    public byte[] obtainByteArray(int size) {
        // Always a new zeroed array of exactly the requested size.
        return new byte[size];
    }

    @Override
    public int[] obtainIntArray(int size) {
        return new int[size];
    }
}
