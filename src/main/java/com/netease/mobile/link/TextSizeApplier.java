/*
 * Applies a dimen text size from the loaded font package when one is ready, matched by resource
 * entry name. It falls back to the app's own dimen when that lookup throws NotFoundException.
 */
package com.netease.mobile.link;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * 文字大小属性的值应用器，优先从插件资源中读取同名 dimen，
 * 读取失败时回退到应用自身资源。
 */
public final class TextSizeApplier extends SkinAttr {

    @Override
    public final void applyTo(View view) {
        if ("dimen".equals(attrValueTypeName)) {
            SkinManager skinManager = SkinManager.getInstance();
            int resId = attrValueRefId;
            Integer size = null;
            // If the font is not ready, size stays null and the view keeps its current text size.
            if (skinManager.isFontReady()) {
                String entry = skinManager.appContext.getResources().getResourceEntryName(resId);
                PluginLoader.PluginInfo info = skinManager.fontState.fontFile;
                int id = info.resources.getIdentifier(entry, "dimen", info.packageName);
                try {
                    size = skinManager.fontState.fontFile.resources.getDimensionPixelSize(id);
                } catch (Resources.NotFoundException e) {
                    size = skinManager.appContext.getResources().getDimensionPixelSize(resId);
                }
            }
            // A zero size, a null view or a view that is not a TextView leaves everything
            // unchanged. Otherwise the size is applied in pixels.
            if (size != null && size > 0 && view != null) {
                int px = size;
                if (view instanceof TextView) {
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                }
            }
        }
    }
}
