/*
 * Applies a skinned divider to a ListView. A "color" value wraps the SkinManager color in a
 * ColorDrawable, and a "drawable" value uses the SkinManager drawable directly; either way the
 * result becomes the divider with a height of 1 pixel. Nothing changes when the resource can't be
 * resolved, the view is null, the type name is neither of those two, or the view is not a
 * ListView.
 */
package com.netease.mobile.link;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

/**
 * 代表一个Div属性的变更器
 *
 */
public final class DividerSkinAttr extends SkinAttr {

    @Override
    public final void applyTo(View view) {
        if ("color".equals(attrValueTypeName)) {
            Integer color = SkinManager.getInstance().getColor(attrValueRefId);
            if (null == color) {
                return;
            }

            if (null == view) {
                return;
            }

            Drawable drawable = new ColorDrawable(color);
            if (view instanceof ListView) {
                ListView listView = (ListView) view;
                listView.setDivider(drawable);
                listView.setDividerHeight(1);
            }
        } else if ("drawable".equals(attrValueTypeName)) {
            Drawable drawable = SkinManager.getInstance().getDrawable(attrValueRefId);
            if (null == drawable) {
                return;
            }
            if (null == view) {
                return;
            }

            // The padding is recorded before the divider is set and written back afterwards, so
            // the view ends up with the same four padding values it had on entry.
            int oldPaddingLeft = view.getPaddingLeft();
            int oldPaddingTop = view.getPaddingTop();
            int oldPaddingRight = view.getPaddingRight();
            int oldPaddingBottom = view.getPaddingBottom();
            if (view instanceof ListView) {
                ListView listView = (ListView) view;
                listView.setDivider(drawable);
                listView.setDividerHeight(1);
            }
            view.setPadding(oldPaddingLeft, oldPaddingTop, oldPaddingRight, oldPaddingBottom);


        }
    }

}
