/*
 * Maps a NonLinear element: optional height and width attributes and an optional StaticResource
 * child. Unlike most beans here, it has no setters for height and width, and its StaticResource
 * getter can return null.
 */
package com.welvaria.bas.bean;

import com.gm88.gmhotfix.HotFixHack;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "NonLinear", strict = false)
public class NonLinear {

    @Attribute(name = "height", required = false)
    private String height;

    @Attribute(name = "width", required = false)
    private String width;

    @Element(name = "StaticResource", required = false)
    private StaticResource staticResource;

    public NonLinear() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    public String getHeight() {
        return height;
    }

    /**
     * Returns null when no StaticResource was read, so callers must check before use.
     */
    public StaticResource getStaticResource() {
        return staticResource;
    }

    public String getWidth() {
        return width;
    }

    public void setStaticResource(StaticResource staticResource) {
        this.staticResource = staticResource;
    }

    /**
     * Prints only the static resource.
     */
    @Override
    public String toString() {
        return "NonLinear{" +
                "staticResource=" + staticResource +
                '}';
    }
}
