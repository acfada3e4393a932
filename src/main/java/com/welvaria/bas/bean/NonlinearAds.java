/*
 * Maps the NonlinearAds element, the non-linear choice inside a Creative: a tracking-event list
 * and one NonLinear child. Both are optional and come back as null when missing, unlike the empty
 * fallbacks in Linear.
 */
package com.welvaria.bas.bean;

import com.gm88.gmhotfix.HotFixHack;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "NonlinearAds",strict = false)
public class NonlinearAds {
    /**
     * Without an explicit name, the list element takes its name from the field, and each entry
     * must be a TrackingEvents element.
     */
    @ElementList(entry = "TrackingEvents",required = false)
    private List<Tracking> TrackingEvents;
    @Element(name = "NonLinear",required = false)
    private NonLinear noLinear;

    public NonlinearAds() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    public NonLinear getNoLinear() {
        return noLinear;
    }

    public List<Tracking> getTrackingEvents() {
        return TrackingEvents;
    }

    public void setNoLinear(NonLinear noLinear) {
        this.noLinear = noLinear;
    }

    public void setTrackingEvents(List<Tracking> trackingEvents) {
        TrackingEvents = trackingEvents;
    }

    @Override
    public String toString() {
        return "NonLinearAds{" +
                "TrackingEvents=" + TrackingEvents +
                ", noLinear=" + noLinear +
                '}';
    }
}
