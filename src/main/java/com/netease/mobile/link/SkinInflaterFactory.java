/*
 * Layout inflater factory that takes over creating a view only when skinning is active and the
 * view's XML refers to resources a skin can replace. It collects SkinAttr entries from direct
 * resource references and from the view's style, creates the view itself, applies the loaded
 * typeface to text views, then applies each collected attribute. Returning null in every other
 * case leaves creation to the inflater's normal path. The loading flag on SkinManager records that
 * inflation has started.
 */
package com.netease.mobile.link;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从xml中读取属性添加到渲染层
 *
 */
public final class SkinInflaterFactory implements LayoutInflater.Factory {

    /**
     * Returns null, letting the default inflater build the view, when skinning is off, the skin is
     * not ready, memory is low on the first call, or no attribute yields a SkinAttr.
     */
    @Override
    public final View onCreateView(final String name, final Context context, final AttributeSet attributeSet) {
        // 未指定渠道、使用默认渠道或皮肤资源未就绪时，不接管布局解析
        if (TextUtils.isEmpty(MobileLinkConfig.defaultChannel)) {
            return null;
        }

        // The channel is compared after trimming, so " default " also turns skinning off.
        if ("default".equals(MobileLinkConfig.defaultChannel.trim())) {
            return null;
        }

        // isFontReady needs the skin resources loaded by the background task, so views inflated
        // before that load finishes are not skinned.
        if (!SkinManager.getInstance().isFontReady()) {
            return null;
        }

        // The flag is read before being set, so the low-memory check below runs only on the first
        // call while the flag is false; every later call skips it.
        final boolean bodyLoaded = SkinManager.getInstance().loading;
        SkinManager.getInstance().loading = true;
        // 首次解析时若内存不足，则放弃皮肤和字体
        if (!bodyLoaded && LinkUtils.isLowMemory(1)) {
            // An empty FontHolder makes isFontReady false, so later calls return at the readiness
            // check and skinning stays off until a font is loaded again.
            SkinManager.getInstance().fontState = new SkinManager.FontHolder();
            return null;
        }

        final List<SkinAttr> attrs = new ArrayList<SkinAttr>();
        // The first eight names in the list are compared after trimming, the other seven exactly
        // as read.
        for (int i = 0; i < attributeSet.getAttributeCount(); i++) {
            final String attrName = attributeSet.getAttributeName(i);
            final String attrValue = attributeSet.getAttributeValue(i);
            if ("background".equals(attrName.trim())
                || "src".equals(attrName.trim())
                || "popupBackground".equals(attrName.trim())
                || "drawableTop".equals(attrName.trim())
                || "drawableLeft".equals(attrName.trim())
                || "drawableRight".equals(attrName.trim())
                || "drawableBottom".equals(attrName.trim())
                || "style".equals(attrName.trim())
                || "textColor".equals(attrName)
                || "textColorHint".equals(attrName)
                || "textColorLink".equals(attrName)
                || "divider".equals(attrName)
                || "textSize".equals(attrName)
                || "text".equals(attrName)
                || "textCursorDrawable".equals(attrName)) {
                // Only resource references are handled; in a compiled layout such a value reads as
                // "@" followed by the decimal id, so "@123" yields id 123. Theme references
                // starting with "?" and literal values are skipped.
                if (attrValue.startsWith("@")) {
                    try {
                        // For style, the value itself is not parsed; the style id comes from
                        // getStyleAttribute and the style's own attributes are collected instead.
                        if (TextUtils.equals(attrName, "style")) {
                            final int styleRes = attributeSet.getStyleAttribute();
                            applyThemeAttrs(context, attrs, styleRes);
                        } else {
                            String id = attrValue;
                            try {
                                id = attrValue.substring(1);
                            } catch (StringIndexOutOfBoundsException e) {
                                id = attrValue;
                            }

                            final int idValue = Integer.parseInt(id);
                            // The entry and type names let a skin resource with the same name be
                            // found later. A name lookup failure throws NotFoundException and the
                            // attribute is skipped; a null from the factory is skipped too.
                            final SkinAttr attr = SkinAttrFactory.create(
                                attrName, idValue,
                                context.getResources().getResourceEntryName(idValue),
                                context.getResources().getResourceTypeName(idValue));
                            if (attr != null) {
                                attrs.add(attr);
                            }
                        }
                    } catch (NumberFormatException e) {
                        // Ignore
                    } catch (Resources.NotFoundException ignored) {}
                }
            }
        }

        // With nothing to apply, the default inflater builds the view, so no typeface is set on it
        // either.
        if (attrs.isEmpty()){
            return null;
        }

        // The view is created here so the collected attributes can be applied to it right away.
        final View view = createView(context, name, attributeSet);

        // The typeface is set only on TextView and its subclasses, and only when a font has
        // actually been loaded.
        if (view != null && view instanceof TextView
            && SkinManager.getInstance().fontState != null
            && SkinManager.getInstance().fontState.typeface != null) {
            ((TextView) view).setTypeface(SkinManager.getInstance().fontState.typeface);
        }

        // Each attribute applies its skin value; ThemeAttrItem ignores a null view, which
        // createView returns on failure.
        for (final SkinAttr attr : attrs) {
            attr.applyTo(view);
        }

        return view;
    }

    /**
     * Pairs a framework attribute id with the name SkinAttrFactory expects for it.
     */
    public final class AttrPair {
        public int attrId;
        public String attrName;

        public AttrPair(final int attrId, final String attrName) {
            this.attrId = attrId;
            this.attrName = attrName;
        }
    }

    /**
     * Reads from the given style each framework attribute in the table that resolves to a resource
     * id and adds a SkinAttr for it. A style id of 0 means the view has no style, so nothing is
     * added. The compound drawables and text are not in the table, so a style cannot supply them.
     */
    public final void applyThemeAttrs(final Context context, final List<SkinAttr> attrs, final int styleResId) {
        if (styleResId == 0) {
            return;
        }

        final AttrPair[] themeAttrs = {
            new AttrPair(android.R.attr.textColor, "textColor"),
            new AttrPair(android.R.attr.background, "background"),
            new AttrPair(android.R.attr.src, "src"),
            new AttrPair(android.R.attr.divider, "divider"),
            new AttrPair(android.R.attr.textColorHint, "textColorHint"),
            new AttrPair(android.R.attr.textColorLink, "textColorLink"),
            new AttrPair(android.R.attr.popupBackground, "popupBackground"),
            new AttrPair(android.R.attr.textCursorDrawable, "textCursorDrawable"),
            new AttrPair(android.R.attr.textSize, "textSize")
        };

        for (int i = 0; i<themeAttrs.length; i++) {
            final AttrPair pair = themeAttrs[i];
            // Querying one attribute at a time keeps its value at index 0; an index count above 0
            // means the style defines it.
            final TypedArray array = context.obtainStyledAttributes(styleResId, new int[] {pair.attrId});
            if (array.getIndexCount() > 0) {
                // A value that is not a resource reference, such as a literal color, gives 0 and
                // is skipped.
                final int id = array.getResourceId(0, 0);
                if (id != 0) {
                    SkinAttr attr = null;
                    try {
                        attr = SkinAttrFactory.create(
                            pair.attrName, id,
                            context.getResources().getResourceEntryName(id),
                            context.getResources().getResourceTypeName(id));
                    } catch (NumberFormatException e) {
                        // Ignore
                    } catch (Resources.NotFoundException ignored) {}
                    if (attr != null) {
                        attrs.add(attr);
                    }
                }
            }
        }
    }

    /**
     * Bare tag names get a package prefix: "View" is tried with android.view., and otherwise
     * android.widget. and then android.webkit., each only while the view is still null. A name
     * containing a dot is taken as the full class name. Any exception is logged and null is
     * returned.
     */
    private View createView(final Context context, final String name, final AttributeSet attributeSet) {
        new ArrayList<View>();
        View view = null;
        try {
            if (-1 == name.indexOf('.')) {
                if ("View".equals(name)) {
                    view = LayoutInflater.from(context).createView(name, "android.view.", attributeSet);
                }

                if (view == null) {
                    view = LayoutInflater.from(context).createView(name, "android.widget.", attributeSet);
                }

                if (view == null) {
                    view = LayoutInflater.from(context).createView(name, "android.webkit.", attributeSet);
                }

            } else {
                view = LayoutInflater.from(context).createView(name, null, attributeSet);
            }
        } catch (final Exception e) {
            Logger.logThrowable(e);
        }

        return view;
    }


}
