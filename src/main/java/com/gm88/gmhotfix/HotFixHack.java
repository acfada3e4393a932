package com.gm88.gmhotfix;

/**
 * Marker class of the hack dex (assets/gmsdk_hackdex.jar). Classes that name it are not pre-verified, so a patch dex
 * put in front of the class loader can replace them.
 */
public class HotFixHack {
}
