/*
 * Maps one click-through entry of a Linear's VideoClicks list, with an optional id attribute and a
 * text body. The class and its constructor are package-private, so code outside the bean package
 * reaches instances only through Linear.
 */
package com.welvaria.bas.bean;

import com.welvaria.bas.util.TextUtils;
import com.gm88.gmhotfix.HotFixHack;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
class ClickThrough {

    @Attribute(required = false)
    private String id;

    @Text(required = false)
    private String value;

    ClickThrough() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads the body through TextUtils.trim, while toString prints the raw stored text.
     */
    public String getValue() {
        return TextUtils.trim(value);
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ClickThrough{" +
                "id='" + id + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
