/*
 * Maps the InLine element of a VAST Ad: the ad system, the title, an optional description, error
 * and impression, and the list of creatives. Getters for the object and list members substitute
 * fresh empty values for missing ones, so callers can chain into them without null checks. The
 * string getters return null as stored.
 */
package com.welvaria.bas.bean;

import com.gm88.gmhotfix.HotFixHack;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "InLine", strict = false)
public class InLine {

    /**
     * Starts as an empty AdSystem, but the element is required, so parsing either replaces it or
     * fails.
     */
    @Element(name = "AdSystem")
    private AdSystem adSystem = new AdSystem();

    /**
     * AdTitle has no required flag, so Simple rejects an InLine that lacks it.
     */
    @Element(name = "AdTitle")
    private String adTitle;

    @Element(name = "Description", required = false)
    private String description;

    @Element(name = "Error", required = false)
    private String error;

    @Element(name = "Impression", required = false)
    private Impression impression;

    /**
     * Children of Creatives are read as Creative beans under the entry name given here, and the
     * Creatives element itself is required.
     */
    @ElementList(entry = "creatives", name = "Creatives")
    private List<Creative> creatives;

    public InLine() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    public AdSystem getAdSystem() {
        return adSystem == null ? new AdSystem() : adSystem;
    }

    public String getAdTitle() {
        return adTitle;
    }

    /**
     * A missing list yields a new ArrayList on each call, so adding to it does not change this
     * InLine.
     */
    public List<Creative> getCreatives() {
        return creatives == null ? new ArrayList<>() : creatives;
    }

    public String getDescription() {
        return description;
    }

    public String getError() {
        return error;
    }

    public Impression getImpression() {
        return impression == null ? new Impression() : impression;
    }

    public void setAdSystem(AdSystem adSystem) {
        this.adSystem = adSystem;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setCreatives(List<Creative> creatives) {
        this.creatives = creatives;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setImpression(Impression impression) {
        this.impression = impression;
    }

    @Override
    public String toString() {
        return "InLine{" +
                "adSystem=" + adSystem +
                ", adTitle='" + adTitle + '\'' +
                ", description='" + description + '\'' +
                ", error='" + error + '\'' +
                ", impression=" + impression +
                ", creatives=" + creatives +
                '}';
    }
}
