/*
 * SkinAttr that applies a skin value to an inflated view. applyTo fetches the referenced resource
 * from SkinManager as a color or a drawable, and applyDrawable routes it to the view property
 * named by the attribute. Colors are wrapped in a ColorDrawable so they reach the same drawable
 * targets. Names with no branch in applyDrawable, such as textColor, are ignored here.
 */
package com.netease.mobile.link;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ThemeAttrItem extends SkinAttr {

    /**
     * attrName is trimmed before each comparison, matching SkinInflaterFactory's acceptance of
     * names with surrounding spaces.
     */
    public final void applyDrawable(final View view, final Drawable drawable, final String attrName) {
        if (TextUtils.isEmpty(attrName)) {
            return;
        }

        if (attrName.trim().equals("popupBackground")) {
            BackgroundHelper.setPopupBackground(view, drawable);
        } else if (attrName.trim().equals("src")) {

            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            }

        } else if (attrName.trim().equals("drawableBottom")) {

            if (view instanceof TextView) {
                // The new drawable takes the bounds of the drawable it replaces, because
                // setCompoundDrawables uses bounds as set. getCompoundDrawables orders slots left,
                // top, right, bottom, so index 3 is the bottom.
                drawable.setBounds(((TextView) view).getCompoundDrawables()[3].getBounds());

                final Drawable[] current = ((TextView) view).getCompoundDrawables();
                ((TextView) view).setCompoundDrawables(
                    current[0], current[1], current[2], drawable);
            }

        } else if (attrName.trim().equals("drawableTop")) {

            if (view instanceof TextView) {
                // Index 1 is the top slot; the other three drawables are kept.
                drawable.setBounds(((TextView) view).getCompoundDrawables()[1].getBounds());

                final Drawable[] current = ((TextView) view).getCompoundDrawables();
                ((TextView) view).setCompoundDrawables(
                    current[0], drawable, current[2], current[3]);
            }

        }

        else if (attrName.trim().equals("background")) {
            BackgroundHelper.setBackground(view, drawable);
        }

        else if (attrName.trim().equals("drawableLeft")) {
            if (view instanceof TextView) {
                // Index 0 is the left slot.
                drawable.setBounds(((TextView) view).getCompoundDrawables()[0].getBounds());

                final Drawable[] current = ((TextView) view).getCompoundDrawables();
                ((TextView) view).setCompoundDrawables(
                    drawable, current[1], current[2], current[3]);
            }
        }

        else if (attrName.trim().equals("drawableRight")) {
            if (view instanceof TextView) {
                // Index 2 is the right slot.
                drawable.setBounds(((TextView) view).getCompoundDrawables()[2].getBounds());

                final Drawable[] current = ((TextView) view).getCompoundDrawables();
                ((TextView) view).setCompoundDrawables(
                    current[0], current[1], drawable, current[3]);
            }
        }
    }

    @Override
    public final void applyTo(final View view) {
        // attrValueTypeName is the resource type name captured when the attribute was created;
        // types other than color and drawable are ignored.
        if ("color".equals(attrValueTypeName)) {
            final Integer color = SkinManager.getInstance().getColor(attrValueRefId);
            if (color != null && view != null) {
                // For background this becomes a solid color background, and for src the image.
                applyDrawable(view, new ColorDrawable(color), attrName);
            }
        } else if ("drawable".equals(attrValueTypeName)) {
            final Drawable drawable = SkinManager.getInstance().getDrawable(attrValueRefId);
            if (drawable != null && view != null) {
                // Padding is saved and restored because setting a background drawable, such as a
                // nine-patch, can replace the view's padding with the drawable's own.
                final int paddingLeft = view.getPaddingLeft();
                final int paddingTop = view.getPaddingTop();
                final int paddingRight = view.getPaddingRight();
                final int paddingBottom = view.getPaddingBottom();
                applyDrawable(view, drawable, attrName);
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
    }
}
