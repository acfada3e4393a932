/*
 * Maps an AdSource element. Two boolean flags and an id are read as attributes, and the nested
 * VASTData and VAST wrappers are unwrapped to reach a single Ad element, which becomes an AdBean.
 */
package com.welvaria.bas.bean;

import com.gm88.gmhotfix.HotFixHack;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(strict = false)
@Namespace(prefix = "vmap", reference = "http://www.iab.net/videosuite/vmap")
public class AdSource {

    /**
     * All three attributes are required under Simple XML's default, and the booleans are parsed
     * from the attribute text; an AdSource built in code has both flags false until set.
     */
    @Attribute
    private boolean allowMultipleAds;

    @Attribute
    private boolean followRedirects;

    @Attribute
    private String id;

    @Path("VASTData/VAST")
    @Element(name = "Ad")
    private AdBean adBean;

    public AdSource() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    /**
     * Returns a fresh AdBean, not stored, when no Ad was read.
     */
    public AdBean getAdBean() {
        return adBean == null ? new AdBean() : adBean;
    }

    public String getId() {
        return id;
    }

    public boolean isAllowMultipleAds() {
        return allowMultipleAds;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setAdBean(AdBean adBean) {
        this.adBean = adBean;
    }

    public void setAllowMultipleAds(boolean allowMultipleAds) {
        this.allowMultipleAds = allowMultipleAds;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "AdSource{" +
                "allowMultipleAds=" + allowMultipleAds +
                ", followRedirects=" + followRedirects +
                ", id='" + id + '\'' +
                ", adBean=" + adBean +
                '}';
    }
}
