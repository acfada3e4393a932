/*
 * Maps one AdBreak element of a VMAP document: three attributes describing the break and an
 * AdSource child that carries the ad. Unknown content is skipped because strict is false, and
 * every getter except getAdSource returns the stored value, null included.
 */
package com.welvaria.bas.bean;

import com.gm88.gmhotfix.HotFixHack;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(strict = false)
@Namespace(prefix = "vmap", reference = "http://www.iab.net/videosuite/vmap")
public class AdBreak {

    @Attribute
    private String breakType;

    @Attribute
    private String breakId;

    @Attribute
    private String timeOffset;


    @Element(name = "AdSource")
    private AdSource adSource;

    public AdBreak() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    /**
     * Falls back to a new empty AdSource on each call when the child is absent; the fallback is
     * not kept in the field.
     */
    public AdSource getAdSource() {
        return adSource == null ? new AdSource() : adSource;
    }

    public String getBreakId() {
        return breakId;
    }

    public String getBreakType() {
        return breakType;
    }

    public String getTimeOffset() {
        return timeOffset;
    }

    public void setAdSource(AdSource adSource) {
        this.adSource = adSource;
    }

    public void setBreakId(String breakId) {
        this.breakId = breakId;
    }

    public void setBreakType(String breakType) {
        this.breakType = breakType;
    }

    public void setTimeOffset(String timeOffset) {
        this.timeOffset = timeOffset;
    }

    @Override
    public String toString() {
        return "AdBreak{" +
                "breakType='" + breakType + '\'' +
                ", breakId='" + breakId + '\'' +
                ", timeOffset='" + timeOffset + '\'' +
                ", adSource=" + adSource +
                '}';
    }
}
