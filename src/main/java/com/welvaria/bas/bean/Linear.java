/*
 * Maps a Linear creative: an optional skipoffset attribute, a required Duration text and three
 * lists for tracking events, video clicks and media files. Durations and offsets are kept as raw
 * strings with no parsing. The list getters never return null and give a new empty list when
 * nothing was read.
 */
package com.welvaria.bas.bean;

import com.gm88.gmhotfix.HotFixHack;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Linear {


    /**
     * The XML attribute is the lowercase skipoffset, while the Java field is camel case.
     */
    @Attribute(name = "skipoffset", required = false)
    private String skipOffset;

    @Element(name = "Duration")
    private String duration;

    /**
     * The tracking and click lists are optional, so a Linear without them still parses; their
     * entries must use the entry name given in each annotation.
     */
    @ElementList(entry = "trackingEvents", name = "TrackingEvents", required = false)

    private List<Tracking> trackingEvents;

    @ElementList(entry = "videoClicks", name = "VideoClicks", required = false)
    private List<ClickThrough> videoClicks;

    /**
     * MediaFiles is required, so a Linear lacking it fails to deserialize.
     */
    @ElementList(entry = "mediaFiles", name = "MediaFiles")
    private List<MediaFile> mediaFiles;

    public Linear() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * The empty list returned for a missing field is not stored, so appending to it has no effect
     * on this bean.
     */
    public List<MediaFile> getMediaFiles() {
        return mediaFiles == null ? new ArrayList<>() : mediaFiles;
    }

    public String getSkipOffset() {
        return skipOffset;
    }

    public List<Tracking> getTrackingEvents() {
        return trackingEvents == null ? new ArrayList<>() : trackingEvents;
    }

    public List<ClickThrough> getVideoClicks() {
        return videoClicks == null ? new ArrayList<>() : videoClicks;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public void setSkipOffset(String skipOffset) {
        this.skipOffset = skipOffset;
    }

    public void setTrackingEvents(List<Tracking> trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    public void setVideoClicks(List<ClickThrough> videoClicks) {
        this.videoClicks = videoClicks;
    }

    @Override
    public String toString() {
        return "Linear{" +
                "skipOffset='" + skipOffset + '\'' +
                ", duration='" + duration + '\'' +
                ", trackingEvents=" + trackingEvents +
                ", videoClicks=" + videoClicks +
                ", mediaFiles=" + mediaFiles +
                '}';
    }
}
