/*
 * Maps a view attribute name to the SkinAttr subclass that applies it and copies in the name,
 * resource id, resource name and value type. Unsupported names give null, so callers must check
 * the result.
 */
package com.netease.mobile.link;

public final class SkinAttrFactory {

    public static SkinAttr create(String attrName, int attrValueRefId, String attrValueRefName,
                                  String attrValueTypeName) {

        SkinAttr attr = null;
        // All drawable-style attributes, including the four compound drawable positions, share
        // ThemeAttrItem.
        if ("background".equals(attrName) || "src".equals(attrName)
                || "popupBackground".equals(attrName) || "drawableBottom".equals(attrName)
                || "drawableTop".equals(attrName) || "drawableLeft".equals(attrName)
                || "drawableRight".equals(attrName)) {
            attr = new ThemeAttrItem();
        } else if ("textColor".equals(attrName) || "textColorHint".equals(attrName)
                || "textColorLink".equals(attrName)) {
            attr = new TextColorAttrSetter();
        } else if ("divider".equals(attrName)) {
            attr = new DividerSkinAttr();
        } else if ("textSize".equals(attrName) || "text".equals(attrName)) {
            attr = new TextSizeApplier();
        } else if ("textCursorDrawable".equals(attrName)) {
            attr = new CursorDrawableApplier();
        } else {
            // Returning here skips the field assignments below, which would otherwise run on a
            // null attr.
            return null;
        }

        attr.attrName = attrName;
        attr.attrValueRefId = attrValueRefId;
        attr.attrValueRefName = attrValueRefName;
        attr.attrValueTypeName = attrValueTypeName;

        return attr;

    }

}
