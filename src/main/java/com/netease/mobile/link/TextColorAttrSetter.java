/*
 * Applies a skin color to one view for a color attribute, choosing by the trimmed attribute name
 * among text color, hint color and link color. Nothing happens unless the value type is "color",
 * the view is non-null and the name is non-empty.
 */
package com.netease.mobile.link;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class TextColorAttrSetter extends SkinAttr {

    @Override
    public final void applyTo(View view) {
        if ("color".equals(this.attrValueTypeName) && view != null) {
            if (TextUtils.isEmpty(this.attrName)) {
                return;
            }
            // Plain text color is left entirely to SkinManager.
            if (this.attrName.trim().equals("textColor")) {
                SkinManager.getInstance().applyTextColor(view, this.attrValueRefId);
            } else if (this.attrName.trim().equals("textColorHint")) {
                SkinManager skinManager = SkinManager.getInstance();
                Integer valueOf = skinManager.getColor(this.attrValueRefId);
                // Hint color is set only for an EditText, and only when the skin resolves the id.
                if (valueOf != null) {
                    int color = valueOf.intValue();
                    if (view instanceof EditText) {
                        ((EditText) view).setHintTextColor(color);
                    }
                }
            } else if (this.attrName.trim().equals("textColorLink")) {
                SkinManager skinManager = SkinManager.getInstance();
                ColorStateList colorStateList = skinManager.getColorStateList(this.attrValueRefId);
                // A color state list wins when found, even if the view is not a TextView; only
                // when none exists is a single color tried.
                if (colorStateList != null) {
                    if (view instanceof TextView) {
                        ((TextView) view).setLinkTextColor(colorStateList);
                        return;
                    }
                    return;
                }
                Integer valueOf = skinManager.getColor(this.attrValueRefId);
                if (valueOf != null) {
                    int color = valueOf.intValue();
                    if (view instanceof TextView) {
                        ((TextView) view).setLinkTextColor(color);
                    }
                }
            }
        }
    }
}
