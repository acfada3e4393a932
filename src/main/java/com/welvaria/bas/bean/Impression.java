package com.welvaria.bas.bean;

import com.welvaria.bas.util.TextUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Impression URL of an InLine ad; id and text are optional.
 */
@Root(strict = false)
public class Impression {
    @Attribute(required = false)
    private String id;

    @Text(required = false)
    private String value;

    public String getId() {
        return id;
    }

    /**
     * Trimmed on read, so whitespace or line breaks around the URL in the XML text do not reach
     * the request.
     */
    public String getValue() {
        return TextUtils.trim(value);
    }

    @Override
    public String toString() {
        // Shows the raw value, not the trimmed one.
        return "Impression{" +
                "id='" + id + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
