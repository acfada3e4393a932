/*
 * Maps a VASTData wrapper whose single Ad sits under a VAST child; getAd substitutes a fresh empty
 * AdBean when none is set.
 */
package com.welvaria.bas.bean;

import com.gm88.gmhotfix.HotFixHack;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;

@Namespace(prefix = "vamp", reference = "http://www.iab.net/videosuite/vmap")
public class VASTData {

    /**
     * The Ad element is required, so a VASTData without VAST and then Ad fails to parse.
     */
    @Path("VAST/")
    @Element(name = "Ad", required = true)
    private AdBean ad;

    public VASTData() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    public AdBean getAd() {
        return ad == null ? new AdBean() : ad;
    }

    public void setAd(AdBean ad) {
        this.ad = ad;
    }

    @Override
    public String toString() {
        return "VASTData{" +
                "ad=" + ad +
                '}';
    }
}
