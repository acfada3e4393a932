/*
 * Maps the AdSystem element: an optional version attribute plus the element's text, both left null
 * when absent. Missing attributes or children do not cause errors, because strict is false.
 */
package com.welvaria.bas.bean;

import com.gm88.gmhotfix.HotFixHack;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
public class AdSystem {
    @Attribute(required = false)
    private String version;

    @Text(required = false)
    private String value;

    public AdSystem() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    public String getValue() {
        return value;
    }


    public String getVersion() {
        return version;
    }

    public void setValue(String value) {
        this.value = value;
    }


    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "AdSystem{" +
                "version='" + version + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
