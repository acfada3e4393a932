/*
 * Maps a StaticResource element: a creativeType attribute and a text body holding the resource,
 * both optional.
 */
package com.welvaria.bas.bean;

import com.welvaria.bas.util.TextUtils;
import com.gm88.gmhotfix.HotFixHack;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "StaticResource", strict = false)
public class StaticResource {
    @Text(required = false)
    private String value;

    @Attribute(name = "creativeType", required = false)
    private String creativeType;

    public StaticResource() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    public String getCreativeType() {
        return creativeType;
    }

    /**
     * Returns the body through TextUtils.trim, while the field and toString keep the text exactly
     * as parsed or set.
     */
    public String getValue() {
        return TextUtils.trim(value);
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "StaticResource{" +
                "creativeType='" + creativeType + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
