/*
 * Maps the VMAP root document: an optional version attribute and the list of ad breaks, each read
 * into an AdBreak.
 */
package com.welvaria.bas.bean;

import com.gm88.gmhotfix.HotFixHack;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(strict = false)
@Namespace(prefix = "vamp", reference = "http://www.iab.net/videosuite/vmap")
public class VMAP {
    @Attribute(required = false)
    private String version;
    /**
     * inline means the AdBreak elements are direct children of the root, with no wrapping list
     * element around them.
     */
    @ElementList(entry = "AdBreak", inline = true)
    private List<AdBreak> adBreak;

    public VMAP() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    /**
     * A missing list gives a fresh ArrayList that is not stored.
     */
    public List<AdBreak> getAdBreakList() {
        return adBreak == null ? new ArrayList<>() : adBreak;
    }

    public void setAdBreakList(List<AdBreak> adBreak) {
        this.adBreak = adBreak;
    }

    @Override
    public String toString() {
        return "VMAP{" +
                "adBreak=" + adBreak +
                '}';
    }
}
