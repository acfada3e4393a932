/*
 * Maps one MediaFile entry: nine optional attributes describing the file's delivery, type, size,
 * scaling, codec and API framework, plus a text body holding the media location. Every attribute
 * is kept as an untyped String, so callers must parse width, height and the flag-like values
 * themselves.
 */
package com.welvaria.bas.bean;

import com.welvaria.bas.util.TextUtils;
import com.gm88.gmhotfix.HotFixHack;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
public class MediaFile {
    /**
     * Every attribute here is optional, so an absent one is null rather than an error.
     */
    @Attribute(required = false)
    private String id;

    @Attribute(required = false)
    private String delivery;

    @Attribute(required = false)
    private String type;

    /**
     * Width and height stay strings, so a numeric comparison needs a parse that copes with null
     * and non-numeric text.
     */
    @Attribute(required = false)
    private String width;

    @Attribute(required = false)
    private String height;

    /**
     * scalable and maintainAspectRatio hold the attribute text verbatim rather than booleans, so
     * any check must compare the string.
     */
    @Attribute(required = false)
    private String scalable;

    @Attribute(required = false)
    private String maintainAspectRatio;

    @Attribute(required = false)
    private String codec;

    @Attribute(required = false)
    private String apiFramework;

    /**
     * The element body is stored raw here, exactly as parsed or set.
     */
    @Text(required = false)
    private String value;

    public MediaFile() {
        Class<HotFixHack> c = HotFixHack.class;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public String getCodec() {
        return codec;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getMaintainAspectRatio() {
        return maintainAspectRatio;
    }

    public String getScalable() {
        return scalable;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the body through TextUtils.trim, so the result may differ from what setValue stored
     * or what toString prints.
     */
    public String getValue() {
        return TextUtils.trim(value);
    }

    public String getWidth() {
        return width;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaintainAspectRatio(String maintainAspectRatio) {
        this.maintainAspectRatio = maintainAspectRatio;
    }

    public void setScalable(String scalable) {
        this.scalable = scalable;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * The body appears under the label mediaFile rather than value in this output.
     */
    @Override
    public String toString() {
        return "MediaFile{" +
                "id='" + id + '\'' +
                ", delivery='" + delivery + '\'' +
                ", type='" + type + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", scalable='" + scalable + '\'' +
                ", maintainAspectRatio='" + maintainAspectRatio + '\'' +
                ", codec='" + codec + '\'' +
                ", apiFramework='" + apiFramework + '\'' +
                ", mediaFile='" + value + '\'' +
                '}';
    }
}
