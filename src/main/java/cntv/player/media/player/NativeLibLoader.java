package cntv.player.media.player;

import tv.danmaku.ijk.media.player.IjkLibLoader;

/**
 * Loads each native library by its plain name through System.loadLibrary.
 */
final class NativeLibLoader implements IjkLibLoader {
    @Override
    public void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }
}
