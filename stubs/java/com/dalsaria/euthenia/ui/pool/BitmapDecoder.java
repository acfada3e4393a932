/*
 * Stand-in: the GIF decoder behind the Euthenia SDK's GIF view (a GifImageView-style frame decoder with a
 * bitmap pool; no registry serves it). It decodes with the platform: BitmapFactory gives the first frame,
 * decoded into a bitmap taken from the pool.
 */
package com.dalsaria.euthenia.ui.pool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    /** Where the decoder takes its frame bitmaps and buffers from, and gives them back. */
    public interface BitmapPool {
        Bitmap obtain(int width, int height, Bitmap.Config config);

        void recycle(Bitmap bitmap);

        void putByteArray(byte[] bytes);

        void putIntArray(int[] ints);

        byte[] obtainByteArray(int size);

        int[] obtainIntArray(int size);
    }

    private final BitmapPool pool;
    private Bitmap frame;

    public BitmapDecoder() {
        this(new SimpleBitmapPool());
    }

    public BitmapDecoder(BitmapPool pool) {
        this.pool = pool;
    }

    /**
     * @return false when the data is no image the platform can decode
     */
    public boolean read(byte[] data) {
        clear();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        options.inBitmap = pool.obtain(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
        frame = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return frame != null;
    }

    public Bitmap getNextFrame() {
        return frame;
    }

    /** Gives the frame back to the pool. */
    public void clear() {
        if (frame != null) {
            pool.recycle(frame);
            frame = null;
        }
    }
}
