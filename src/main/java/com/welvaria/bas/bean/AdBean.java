/*
 * Maps one VAST Ad element, read by the Simple XML framework, holding optional id and sequence
 * attributes and a required InLine child. Unknown attributes and children are ignored because the
 * root is not strict.
 */
package com.welvaria.bas.bean;

import com.gm88.gmhotfix.HotFixHack;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AdBean {

    @Attribute(name = "id", required = false)
    private String id;

    @Attribute(name = "sequence", required = false)
    private String sequence;


    /**
     * With no required flag, Simple treats InLine as mandatory, so an Ad without it fails to
     * deserialize.
     */
    @Element(name = "InLine")
    private InLine inLine;

    public AdBean() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns a fresh empty InLine when none is set, without storing it, so edits made to that
     * result are lost.
     */
    public InLine getInLine() {
        return inLine == null ? new InLine() : inLine;
    }

    public String getSequence() {
        return sequence;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setInLine(InLine inLine) {
        this.inLine = inLine;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "AdBean{" +
                "id='" + id + '\'' +
                ", sequence='" + sequence + '\'' +
                ", inLine=" + inLine +
                '}';
    }
}
