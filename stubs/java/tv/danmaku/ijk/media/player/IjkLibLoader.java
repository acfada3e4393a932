/*
 * Stand-in for ijkplayer's IjkLibLoader (the native library is not served): the loader the app may hand to
 * IjkMediaPlayer.loadLibrariesOnce.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
