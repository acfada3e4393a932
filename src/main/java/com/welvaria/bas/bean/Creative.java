/*
 * Maps one Creative element, with optional id and sequence attributes and a single body that is
 * either a Linear or a NonlinearAds element. Callers must check the runtime type returned by
 * getValue to tell which one it is.
 */
package com.welvaria.bas.bean;

import com.gm88.gmhotfix.HotFixHack;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Creative {
    @Attribute(required = false)
    private String id;

    @Attribute(required = false)
    private String sequence;

    /**
     * The union chooses the class by child element name, so Linear maps to Linear and NonlinearAds
     * maps to NonlinearAds; if neither is present, the value stays null.
     */
    @ElementUnion(value = {
            @Element(name = "Linear", required = false, type = Linear.class),
            @Element(name = "NonlinearAds", required = false, type = NonlinearAds.class),
    })
    private Object value;

    public Creative() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    public String getId() {
        return id;
    }

    public String getSequence() {
        return sequence;
    }

    public Object getValue() {
        return value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Prints only the value, not id or sequence.
     */
    @Override
    public String toString() {
        return "Creative{" +
                "value=" + value +
                '}';
    }
}
