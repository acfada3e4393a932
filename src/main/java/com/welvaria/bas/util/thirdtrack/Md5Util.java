package com.welvaria.bas.util.thirdtrack;

import com.gm88.gmhotfix.HotFixHack;

/**
 * Holds no methods, only the constructor that references the hotfix class.
 */
public class Md5Util {

    public Md5Util() {
        // Keeps a reference to the hotfix hack class
        Class<HotFixHack> c = HotFixHack.class;
    }
}
