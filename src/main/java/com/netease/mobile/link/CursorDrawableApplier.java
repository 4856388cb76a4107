/*
 * Skin attribute that replaces an EditText's text cursor with the skin drawable named by
 * attrValueRefId. It acts only when the attribute name is "drawable" and the view is an EditText,
 * and does nothing when the skin returns no drawable.
 */
package com.netease.mobile.link;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public final class CursorDrawableApplier extends SkinAttr {
    @Override
    public final void applyTo(View view) {
        if ("drawable".equals(attrName) && view != null && view instanceof EditText) {
            Drawable drawable = SkinManager.getInstance().getDrawable(attrValueRefId);
            if (drawable != null) {
                EditText et = (EditText) view;
                // There is no public API for the cursor drawable, so it is replaced on TextView's editor by reflection
                try {
                    Field mCursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableResField.setAccessible(true);
                    Field mEditorField = TextView.class.getDeclaredField("mEditor");
                    mEditorField.setAccessible(true);
                    // If these fields are absent on the running platform, or mEditor is null, the
                    // exception is caught and the cursor is left as it was.
                    Object mEditor = mEditorField.get(et);
                    Field mCursorDrawable = mEditor.getClass().getDeclaredField("mCursorDrawable");
                    mCursorDrawable.setAccessible(true);
                    // The cursor field takes an array, and both entries get the same skin
                    // drawable.
                    mCursorDrawable.set(mEditor, new Drawable[]{drawable, drawable});
                } catch (Throwable th) {
                }
            }
        }
    }
}
