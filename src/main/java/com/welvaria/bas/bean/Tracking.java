/*
 * Maps one tracking entry with optional event and offset attributes and a text body; Linear and
 * NonlinearAds both hold lists of these entries.
 */
package com.welvaria.bas.bean;

import com.welvaria.bas.util.TextUtils;
import com.gm88.gmhotfix.HotFixHack;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
public class Tracking {
    /**
     * offset is kept as the raw attribute string with no time parsing, and it is null when absent.
     */
    @Attribute(required = false)
    private String offset;

    @Attribute(required = false)
    private String event;

    @Text(required = false)
    private String value;

    public Tracking() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    public String getEvent() {
        return event;
    }

    public String getOffset() {
        return offset;
    }

    /**
     * The body comes back through TextUtils.trim, while toString shows the stored text.
     */
    public String getValue() {
        return TextUtils.trim(value);
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Tracking{" +
                "event='" + event + '\'' +
                ", offset='" + offset + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
