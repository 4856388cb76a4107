/*
 * Base for one skinnable view attribute. It holds the attribute name, the referenced resource id
 * and name, and the value type, and each subclass applies the resource to a view in applyTo.
 * SkinAttrFactory fills all four fields.
 */
package com.netease.mobile.link;

import android.view.View;

/**
 * skin   attr
 *
 */
public abstract class SkinAttr {

    //元素名字
    public String attrName;            //background   src   popupBackground
    public int attrValueRefId;
    public String attrValueRefName;
    public String attrValueTypeName;   //color     drawable
    public abstract void applyTo(View view);

    @Override
    public final String toString() {
        return "SkinAttr \n[\n"
                + "attrName=" + attrName + ", \n"
                + "attrValueRefId=" + attrValueRefId + ", \n"
                + "attrValueRefName=" + attrValueRefName + ", \n"
                + "attrValueTypeName=" + attrValueTypeName + "\n"
                + "]";
    }
}
